/*
 * Hosts the trail list tab. On a fresh creation it adds a TrailListFragment tagged "Trail" through
 * the activity's fragment manager, then forwards refreshes, route events and state saving to it.
 * The list needs this host before it can build its adapter.
 */
package com.beltevik.trekright.trail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.fragments.reference.ActiveRouteFragment;

public final class TrailHostFragment extends ActiveRouteFragment {

    private TrailListFragment trailList;

    @Override
    protected void refresh() {
        super.refresh();

        if (trailList != null) {
            trailList.refreshData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_main_dashboard, container, false);

        if (savedInstanceState == null) {

            // drop a previously added list fragment before adding a fresh one
            trailList = (TrailListFragment) getHostActivity().getSupportFragmentManager().findFragmentByTag("Trail");
            if (trailList != null) {
                getHostActivity().getSupportFragmentManager().beginTransaction().remove(trailList).commit();
            }

            trailList = TrailListFragment.newInstance();
            getHostActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_framelayout, trailList, "Trail").commit();

            // commit only schedules the transaction, so this setHost runs before the list's
            // onActivityCreated. That method builds no adapter when the host is missing.
            trailList.setHost(this);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Saving here with a null bundle makes the list write its adapter state to preferences
        // whenever this view goes away.
        onSaveInstanceState(null);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (trailList != null) {
            trailList.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRouteChanged() {
        super.onRouteChanged();
        if (this.trailList == null) {
            return;
        }
        // A route change reaches the list as a loading event, which reloads the whole adapter and
        // the footer. A route reset below only redraws the footer.
        this.trailList.onLoadingChanged(true);
    }

    @Override
    public void onRouteReset() {
        if (this.trailList == null) {
            return;
        }
        this.trailList.updateFooter();
    }
}
