/*
 * Shows one route as an editable list: two header rows hold text fields for the route's name and
 * short description, and RouteDetailsAdapter2 supplies the rows below them. onCreate loads the
 * Route by the id in the arguments and builds the adapter around that same object. The header
 * watchers, the menu actions and activity results all change that shared Route in memory, and
 * onPause writes it back through RouteManager. Row clicks open whatever fragment the adapter
 * returns for the position.
 */
package com.beltevik.trekright.fragments.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.adapters.list.RouteDetailsAdapter2;
import com.beltevik.trekright.fragments.category.ReferenceItemFragment;
import com.beltevik.trekright.helpers.Navigation;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.userdata.Route;

public class RouteSummaryFragment extends ListFragment{

    private RouteDetailsAdapter2 adapter;
    private Route route;

    /**
     * The route id goes under "route_id", which onCreate reads back. The title goes under "Title",
     * the key StackFragment.updateTitle reads to set the action bar title.
     */
    public static RouteSummaryFragment newInstance(Context context, long routeId) {
        RouteSummaryFragment f = new RouteSummaryFragment();
        Bundle b = new Bundle();
        b.putLong("route_id", routeId);
        b.putString("Title", context.getString(R.string.title_route_summary));
        f.setArguments(b);
        return f;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 1001 is handled. Its "flag_id" extra, or 0
        // when the extra is absent, is stored on the route. The adapter is then redrawn so the
        // rows show the new flag. Nothing is saved here; the change is persisted in the next
        // onPause.
        if(requestCode == 1001 && resultCode == Activity.RESULT_OK){
            Long typeId = data.getLongExtra("flag_id", 0L);
            route.setFlagId(typeId);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle b = getArguments();
        // The adapter, the header watchers and the menu actions all hold this one Route instance,
        // so an edit made through any of them is seen by the others.
        route = RouteManager.loadRoute((long)b.getLong("route_id"));

        adapter = new RouteDetailsAdapter2(getActivity(), route);
        adapter.fragment = this;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        /*
        *   Add actions menu item
        *
        */
        super.onCreateOptionsMenu(menu, inflater);

        /* revert all*/
        MenuItem mwImage = menu.add("Revert");
        mwImage.setIcon(R.drawable.transfer)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // mutate() gives this menu item its own copy of the drawable state. Without it, the white
        // filter would also tint every other use of the same drawable resource.
        Drawable drawable = mwImage.getIcon();
        if(drawable != null){
            drawable.mutate();
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            mwImage.setIcon(drawable);
        }
        mwImage.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if(isAdded() && route != null) {
                    // When confirmRouteDelete returns true, the handler stops here and the route
                    // is not reordered.
                    if(Navigation.confirmRouteDelete(getContext(), route)){
                        return false;
                    }

                    // Position 3 counts the two header rows at positions 0 and 1, so it is the
                    // second adapter row. The list scrolls there first, and the route is reordered
                    // and redrawn 500 ms later.
                    getListView().smoothScrollToPosition(3);
                    Handler handler = new Handler();

                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // onDestroy sets route and adapter to null, and the delayed task can
                            // run after that, so both are checked again. getView is checked before
                            // the list is touched because the view may already be gone.
                            if(route != null && adapter != null) {

                                RouteManager.reorderRoute(route);
                                adapter.notifyDataSetChanged();

                                if(getView() != null) {
                                    getListView().setSelection(3);
                                }
                            }
                        }
                    }, 500);
                }

                // Returning false leaves the click to the menu's normal handling as well.
                return false;
            }
        });

        /*Add a menu item that duplicates the route*/
        MenuItem mi = menu.add("Duplicate");
        mi.setIcon(R.drawable.ic_content_copy_white_24dp)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(RouteSummaryFragment.this.isAdded()) {
                    // When copyRoute returns null, nothing happens. Otherwise a new summary screen
                    // for the copy is shown through the parent fragment when this one is nested,
                    // or through this fragment when it is not.
                    Route nRoute = RouteManager.copyRoute(route);
                    if(nRoute != null){
                        Fragment topFragment = getParentFragment();
                        RouteSummaryFragment routeFragment = RouteSummaryFragment.newInstance(getContext(), nRoute.getId());
                        if(topFragment == null){
                            FragmentNavigator.showFragment(RouteSummaryFragment.this, routeFragment);
                        }else{
                            FragmentNavigator.showFragment(topFragment, routeFragment);
                        }
                    }
                }
                return false;
            }
        });

        ContextHelpActivity.addHelpMenuItem(getActivity(), menu, "routesummary", "", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delayed Revert task checks for these nulls, so after this point it does nothing.
        adapter = null;
        route = null;
        System.gc();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The position is the ListView position, which includes the two header rows. A null
        // fragment means the row opens nothing. ReferenceItemFragment targets go through
        // navigateToFragment and every other target goes through showFragment.
        Fragment fragment = adapter.getFragment(position);
        if(fragment != null){
            if(fragment instanceof ReferenceItemFragment){
                FragmentNavigator.navigateToFragment(RouteSummaryFragment.this, fragment);
            }else{
                FragmentNavigator.showFragment(RouteSummaryFragment.this, fragment);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause is what persists name, summary and flag edits. The keyboard is
        // then hidden, but only while the fragment is attached and some view has focus.
        RouteManager.saveRoute(route);
        if(isAdded()){
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            View view = getActivity().getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stage rows are rebuilt on each resume, so changes made on screens opened from this
        // list show when the user returns.
        adapter.resetRouteStages();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Headers are added while no adapter is attached and the adapter is set afterwards. On
        // older Android versions, addHeaderView throws once an adapter is already set.
        setListAdapter(null);

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        ViewGroup headerView1 = (ViewGroup)inflater.inflate(R.layout.row_groupe_editor_layout, null, false);
        headerView1.setBackgroundColor(getResources().getColor(R.color.ColListingBackground));
        ViewGroup headerView2 = (ViewGroup)inflater.inflate(R.layout.row_groupe_editor_layout, null, false);
        headerView2.setBackgroundColor(getResources().getColor(R.color.ColListingBackground));
        // Both headers are added as not selectable, and they take list positions 0 and 1.
        getListView().addHeaderView(headerView1, null, false);
        getListView().addHeaderView(headerView2, null, false);


        setListAdapter(adapter);

        /*
        *   Get views
        *
        */
        EditText textEdit1 = (EditText)headerView1.findViewById(R.id.textEdit);
        textEdit1.setHint(R.string.label_route_name);
        textEdit1.setBackgroundColor(getResources().getColor(R.color.ColListingBackground));
        textEdit1.setTextColor(getResources().getColor(R.color.ColListingText));

        EditText textEdit2 = (EditText)headerView2.findViewById(R.id.textEdit);
        textEdit2.setHint(R.string.label_description_short);
        textEdit2.setBackgroundColor(getResources().getColor(R.color.ColListingBackground));
        textEdit2.setTextColor(getResources().getColor(R.color.ColListingText));

        /* bind text listeners */
        textEdit1.setText(route.getName());
        // The text is set before the watcher is added, so filling in the field does not call
        // setName with the text it already has.
        textEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change copies the whole field text into the route, so an emptied field sets
                // an empty name.
                route.setName(s.toString());
            }
        });

        // The same order applies here: text first, then the watcher, so loading the summary does
        // not write it back.
        textEdit2.setText(route.getSummary());
        textEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                route.setSummary(s.toString());
            }
        });

        getListView().setDrawSelectorOnTop(true);
        // An alpha of 150 out of 255 makes the selector a translucent white, drawn over the
        // pressed row.
        getListView().setSelector(new ColorDrawable(Color.argb(150, 255, 255, 255)));
    }
}
