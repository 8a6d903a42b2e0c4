/*
 * Hosts the dashboard list inside a stack fragment. On a fresh creation it removes any fragment
 * tagged "Dashboard" from the host activity's fragment manager, adds a new DashboardListFragment
 * to container_framelayout and registers itself as that list's parent. When the view is destroyed
 * or state is saved, it forwards the save to the list, which writes adapter state to shared
 * preferences.
 */
package com.beltevik.trekright.UseCases.TabDashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.fragments.reference.StackFragment;

public final class DashboardFragment extends StackFragment {

    /**
     * Assigned only when savedInstanceState is null, so after a recreation it stays null and saves
     * are not forwarded to the list.
     */
    private DashboardListFragment listFragment;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_dashboard, container, false);
        AppCompatActivity activity = (AppCompatActivity) getHostActivity();
        ActionBar actionBar;
        // The title is set only when both the host activity and its support action bar exist.
        if(activity != null ) {
            actionBar = activity.getSupportActionBar();
            if(actionBar != null) {
                actionBar.setTitle(R.string.title_welcome_app);
            }
        }

        // If this is a new Instance, always add new Fragment
        if(savedInstanceState == null) {

            // Remove any existing list Fragment
            listFragment = ((DashboardListFragment) getHostActivity().getSupportFragmentManager().findFragmentByTag("Dashboard"));
            // Removing the earlier tagged instance keeps only one "Dashboard" list in the
            // container.
            if(listFragment != null ) {
                getHostActivity().getSupportFragmentManager().beginTransaction().remove(listFragment).commit();
            }
            // Create a new Fragment to be added to the container
            listFragment = DashboardListFragment.newInstance();

            // Add the fragment to the 'container_framelayout' FrameLayout
            getHostActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_framelayout, listFragment, "Dashboard").commit();

            // setup the parent to this class
            listFragment.setParent(this);
        }
        // commit() only schedules the add, so setParent has already run by the time the list's
        // onActivityCreated calls setupRecyclerView, which needs a non-null parent.
        return rootView;
    }


    @Override
    public void onDestroyView() {
        // Passing null still makes the list write its adapter state to SharedPreferences whenever
        // the view goes away, not only on a system save.
        onSaveInstanceState(null);
        super.onDestroyView();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(listFragment != null) {
            listFragment.onSaveInstanceState(outState);
        }
    }
}
