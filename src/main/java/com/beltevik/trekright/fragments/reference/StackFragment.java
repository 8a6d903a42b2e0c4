/*
 * Keeps a stack of child fragments in the main container and, when the layout includes
 * container_framelayout_details, in a details pane. addFragment runs a fixed sequence on the
 * shared transaction field: open it, choose the container and replace, push onto fragmentStack,
 * add a back-stack entry for sliding adds, commit, run it, and copy the child's "Title" argument
 * to the action bar. popFragment undoes this on both stacks. openSectionWithRelated clears both
 * stacks and rebuilds them from fragments stored in TabStateStore under a tag.
 */
package com.beltevik.trekright.fragments.reference;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.animation.Animation;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.MainActivity;
import com.beltevik.trekright.fragments.category.CategoryListFragment;
import com.beltevik.trekright.fragments.category.CategoryListFragment2;
import com.beltevik.trekright.helpers.TabStateStore;

import java.util.List;
import java.util.Stack;

/*
    Manages a stack of fragments. Allows for the replacement
    of the main view by any fragment.
 */

public class StackFragment extends Fragment{
    protected boolean visible;

    /**
     * Set by beginTransaction, then used by replaceFragment and updateBackStack before addFragment
     * commits it. onCreateAnimation clears its custom animations.
     */
    public FragmentTransaction transaction;

    /**
     * Becomes true the first time the details container is found and is never set back to false.
     */
    private boolean hasDetailsPane = false;
    /**
     * Mirrors the child back stack. addFragment pushes, popFragment and shouldUseMainContainer
     * pop, and openSectionWithRelated clears. Both must change together, or titles and Up state drift.
     */
    Stack<Fragment> fragmentStack = new Stack<>();

    /**
     * Starts with a default title. updateTitle replaces it with the title of each child shown.
     */
    public StackFragment(){

        Bundle b = new Bundle();
        b.putString("Title", "TrailSmart");
        setArguments(b);
    }

    /**
     * Returns whether the fragment goes into the main container
     * rather than the details pane.
     */
    private boolean shouldUseMainContainer(Fragment fragment, boolean check){

        // The result is true when there is no details pane or the fragment is a
        // CategoryListFragment, and false otherwise, which sends the fragment to the details
        // container. getView must be non-null; replaceFragment checks this before calling.
        boolean mainPaneView = false;
        if(getView().findViewById(R.id.container_framelayout_details) != null){
            hasDetailsPane = true;
        }

        if(!hasDetailsPane){
            return true;
        }

        if(fragment instanceof CategoryListFragment){
            return true;
        }

        Fragment top = getTopFragment();
        if(top != null){

            // With check set and a new fragment of the top's class, the top is removed from both
            // the back stack and the mirror. When the top is a CategoryListFragment2 instead, it
            // is popped and re-added to the main container with a new back-stack entry, and the
            // mirror is left unchanged. Example: top is CategoryListFragment2 and X is added, so
            // the top moves to the main container and X goes to the details pane.
            if(check && hasDetailsPane && fragment.getClass().equals(top.getClass())){
                getChildFragmentManager().popBackStack();
                fragmentStack.pop();
            }else if(top instanceof CategoryListFragment2){
                getChildFragmentManager().popBackStackImmediate();
                FragmentTransaction topTransaction = getChildFragmentManager().beginTransaction();
                topTransaction.add(R.id.container_framelayout, top);
                topTransaction.addToBackStack(null);
                topTransaction.commit();
            }
        }

        return mainPaneView;
    }

    private void beginTransaction(boolean slide){
        transaction = getChildFragmentManager().beginTransaction();
        if(slide){

            try {
                // Only an enter animation is set, and any failure to set it is ignored.
                transaction.setCustomAnimations(R.anim.enter, 0, 0, 0);
            }catch(Exception e){

            }
        }
    }

    private void replaceFragment(Fragment fragment, boolean check){
        if(getView() == null){
            return;
        }

        boolean mainViewPane = shouldUseMainContainer(fragment, check);
        // The tag is the fragment's hashCode as a string, the same name updateBackStack gives its
        // back-stack entry.
        transaction.replace(mainViewPane ? R.id.container_framelayout : R.id.container_framelayout_details, fragment, String.valueOf(fragment.hashCode()));
    }

    private void updateTitle(Fragment fragment){
        // A fragment without arguments, or without "Title", gives an empty title.
        Bundle bundle = fragment.getArguments();
        if(bundle == null){
            bundle = new Bundle();
        }

        /* set the title of the page */
        String title = bundle.getString("Title", "");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(title);

        // The shown child's title is copied into this fragment's own arguments.
        bundle = getArguments();
        if(bundle != null){
            bundle.putString("Title", title);
        }
    }

    private void updateBackStack(boolean slide){
        if(slide){
            // Only sliding additions create a back-stack entry and enable Up. Non-sliding ones
            // replace content with no way back. The entry is named with the pushed fragment's tag.
            transaction.addToBackStack(String.valueOf(fragmentStack.peek().hashCode()));
            AppCompatActivity a = ((AppCompatActivity)getActivity());
            if(a != null) {
                a.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

        }
    }


    /*
    *   GETS THE TOP FRAGMENT OF THE CURRENT STACK
    *
     */
    public Fragment getTopFragment(){
        // Returns null for an empty stack instead of letting peek throw.
        if(fragmentStack.size() == 0){
            return null;
        }

        return fragmentStack.peek();
    }

    public void hide(){
        visible = false;
    }


    /**
     * Manages the back behaviour of the Fragment stack object.
     * Removes the top fragment in the stack and updates the title
     * from the new top fragment. Updates the UI if the stack is empty,
     * disabling the back button.
     *
     */
    public boolean popFragment(){
        // With an empty stack, Up is disabled and false is returned so the caller can handle back
        // itself.
        if(fragmentStack.size() == 0){
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            return false;
        }

        fragmentStack.pop();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(fragmentStack.size() > 1);
        // When the pop empties the stack, false is returned without popping the child back stack.
        if(fragmentStack.size()>0) {
            getChildFragmentManager().popBackStackImmediate();
            getChildFragmentManager().executePendingTransactions();
            updateTitle(fragmentStack.peek());
        }else
            return false;

        /* show the last remaining fragment again as the root */
        if(fragmentStack.size() == 1){
            // Example: the stack [A, B] pops to [A]. A is then removed and shown again without
            // slide, so it is pushed back with no back-stack entry and becomes the root.
            Fragment f = fragmentStack.get(0);
            fragmentStack.pop();
            showFragment(f, false);
        }

        return true;
    }

    public void showFragment(Fragment fragment, boolean slide){
        // showFragment never passes check, so same-class replacement popping only happens through
        // addFragment.
        addFragment(fragment, slide, false);
    }

    /*
    *   Add a fragment to the fragment stack.
    *
    */
    public void addFragment(Fragment fragment, boolean slide, boolean check){

        // The order matters. The transaction must exist before replaceFragment. The push must come
        // before updateBackStack, which names the entry after the new top.
        beginTransaction(slide);
        replaceFragment(fragment, check);
        fragmentStack.push(fragment);
        updateBackStack(slide);

        // Committing with state loss allowed avoids a crash when a fragment is added after state
        // has been saved. Executing the pending work right away lets the title and any later adds
        // see the new child.
        transaction.commitAllowingStateLoss();

        if(getChildFragmentManager() != null) {
            getChildFragmentManager().executePendingTransactions();
        }

        updateTitle(fragment);

    }

    public void openSection(String tag, Fragment fragment){
        openSectionWithRelated(tag, fragment, false);
        MainActivity activity = (MainActivity)getActivity();
        if(activity != null){
            activity.clearFragment();
        }
    }

    public void openSectionWithRelated(String Tag, Fragment f, Boolean animation){

        // Fragments stored under the tag are reloaded, and both stacks are emptied before anything
        // is shown.
        List<Fragment> fragments = TabStateStore.loadFragments(getActivity(), Tag);
        boolean slide = animation;
        // All back-stack entries are popped here, and the mirror stack is cleared with them.
        if(getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        fragmentStack.clear();

        // f is shown first with the given animation. Stored fragments of f's class are skipped.
        // The first other one uses the animation flag, and every later one slides and gets a
        // back-stack entry. Example: animation false and stored [A, B] shows f, then A without
        // slide, then B with slide.
        if(fragments != null && fragments.size() > 0){
            showFragment(f, animation);
            for(Fragment fragment : fragments){

                if(fragment.getClass() == f.getClass()){
                    continue;
                }

                showFragment(fragment, slide);

                if(slide == false){
                    slide = true;
                }
            }
        }else{
            showFragment(f, animation);
        }
    }

    /**
     * This bypasses fragmentStack. It always replaces the main container with a sliding entry and
     * a back-stack entry, and it uses a plain commit.
     */
    public void replaceRoot(Fragment fragment){
        transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter, 0, 0, 0);
        transaction.addToBackStack(String.valueOf(fragment.hashCode()));
        AppCompatActivity a = ((AppCompatActivity)getActivity());
        if(a != null) {
            a.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        transaction.replace(R.id.container_framelayout, fragment, String.valueOf(fragment.hashCode()));
        transaction.commit();
        updateTitle(fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to every non-null child fragment, so a child that started
        // an activity still receives its result.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for(Fragment fragment : fragments){
            if(fragment == null){
                continue;
            }
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setHasOptionsMenu(true);

        // Only the title is shown in the action bar; the other display options are cleared.
        ActionBar b = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if(b != null) {
            b.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When this fragment's own animation is created, any pending child transaction loses its
        // custom animations. Returning null keeps the default.
        if(transaction != null){
            transaction.setCustomAnimations(0, 0,0,0);
        }

        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public FragmentActivity getHostActivity(){
        return getActivity();
    }

    /**
     * Returns the live mirror stack, not a copy, so changes through it affect titles and popping.
     */
    public Stack<Fragment> getFragmentStack(){
        return this.fragmentStack;
    }
}
