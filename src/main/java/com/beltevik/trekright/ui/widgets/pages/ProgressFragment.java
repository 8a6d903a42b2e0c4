/*
 * Shows progress for one of three scopes picked by tabs: index 0 uses section figures, 1 stage
 * figures and 2 the whole route, all read from RouteTracker's static fields. Selecting a tab
 * stores its position in index and runs refreshDisplay. refreshDisplay recolours the donut and
 * then calls onLoadingChanged to redraw the percentage and the distance, done and to-go texts.
 * index is saved and restored under "page_index". onCreateView selects the matching tab before it
 * attaches the listener.
 */
package com.beltevik.trekright.ui.widgets.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.fragments.reference.MiniCompassFragment;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.classes.TRDonutProgress;

public class ProgressFragment extends MiniCompassFragment {

    private TRDonutProgress donutProgress;
    private TabLayout tabLayout;
    /**
     * Only selection changes anything; reselecting the current tab leaves the display as it is.
     */
    TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            index = tab.getPosition();
            refreshDisplay();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
    private TextView distanceText;
    private TextView doneText;
    private TextView togoText;

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // The "page_index" key must match the one read in onRestoreState.
        outState.putInt("page_index", index);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        // On first creation the bundle is null, and index keeps the value it already has.
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("page_index");
        }
    }

    /**
     * The colour is set first, then onLoadingChanged redraws the numbers for the same index.
     */
    private void refreshDisplay() {
        updateDonutColor();
        onLoadingChanged(true);
    }

    private void updateDonutColor() {

        int color = 0;

        switch (index) {
            case 0:
                color = R.color.ColTrekLineSection;
                break;
            case 1:
                color = R.color.ColTrekLineStage;
                break;
            case 2:
                color = R.color.ColTrekLineRoute;
                break;
        }

        donutProgress.setFinishedStrokeColor(getContext().getResources().getColor(color));
    }

    /**
     * Divides covered by total and truncates toward zero. Example: 2.5 covered of 8 gives 31.25,
     * shown as 31.
     */
    private int computeProgressPercent() {

        double covered = 0;
        double total = 0;

        switch (index) {
            case 0:
                covered = RouteTracker.itemDistanceCovered;
                total = RouteTracker.sectionDistance;
                break;
            case 1:
                covered = RouteTracker.stageDistanceCovered;
                total = RouteTracker.stageDistance;
                break;
            case 2:
                covered = RouteTracker.routeDistanceCovered;
                total = RouteTracker.routeDistance;
                break;
        }

        return (int) (covered / total * 100.0);
    }

    /**
     * Gives the total length of the chosen scope. Section and stage take it from the current
     * section and stage objects, and the route takes it from routeDistance.
     */
    private String formatDistance() {

        String s = "";

        switch (index) {
            case 0:
                s = UnitFormatter.formatDistanceShort(getContext(), RouteTracker.currentSection.getDistance());
                break;
            case 1:
                s = UnitFormatter.formatDistanceShort(getContext(), RouteTracker.currentStage.getDistance());
                break;
            case 2:
                s = UnitFormatter.formatDistanceShort(getContext(), RouteTracker.routeDistance);
                break;
        }

        return s;
    }

    /**
     * Follows the same index order as formatDistance, using the covered distance of each scope.
     */
    private String formatDone() {

        String s = "";

        switch (index) {
            case 0:
                s = UnitFormatter.formatDistanceShort(getContext(), RouteTracker.itemDistanceCovered);
                break;
            case 1:
                s = UnitFormatter.formatDistanceShort(getContext(), RouteTracker.stageDistanceCovered);
                break;
            case 2:
                s = UnitFormatter.formatDistanceShort(getContext(), RouteTracker.routeDistanceCovered);
                break;
        }

        return s;
    }

    /**
     * Follows the same index order, using the remaining distance of each scope.
     */
    private String formatTogo() {

        String s = "";

        switch (index) {
            case 0:
                s = UnitFormatter.formatDistanceShort(getContext(), RouteTracker.remainingItemDistance);
                break;
            case 1:
                s = UnitFormatter.formatDistanceShort(getContext(), RouteTracker.remainingStageDistance);
                break;
            case 2:
                s = UnitFormatter.formatDistanceShort(getContext(), RouteTracker.remainingRouteDistance);
                break;
        }

        return s;
    }

    /**
     * Ignores the loading flag and redraws every figure. The null checks let it run before
     * onCreateView has found the views.
     */
    @Override
    public void onLoadingChanged(boolean loading) {

        if (donutProgress != null)
            donutProgress.setProgress(computeProgressPercent());

        if (distanceText != null)
            distanceText.setText(formatDistance());

        if (doneText != null)
            doneText.setText(formatDone());

        if (togoText != null)
            togoText.setText(formatTogo());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_page_progress, container, false);

        this.tabLayout = root.findViewById(R.id.tabLayout);
        // The saved tab is selected before the listener is added, so it does not trigger
        // refreshDisplay; the call at the end of this method covers that.
        TabLayout.Tab tab = this.tabLayout.getTabAt(index);

        if (tab != null)
            tab.select();

        tabLayout.addOnTabSelectedListener(tabListener);

        donutProgress = root.findViewById(R.id.progress);
        donutProgress.setTextColor(getHostActivity().getResources().getColor(R.color.colorAccent));
        donutProgress.setInnerBackgroundColor(getHostActivity().getResources().getColor(R.color.ColExtraBackground_No5));

        View distance = root.findViewById(R.id.distance);
        // The three rows share one layout with label and value ids, so labelView is reassigned for
        // each row.
        TextView labelView = (TextView) distance.findViewById(R.id.label);
        labelView.setText(R.string.label_distance);
        distanceText = (TextView) distance.findViewById(R.id.value);

        View done = root.findViewById(R.id.done);
        labelView = (TextView) done.findViewById(R.id.label);
        labelView.setText(R.string.label_done);
        doneText = (TextView) done.findViewById(R.id.value);

        View togo = root.findViewById(R.id.togo);
        labelView = (TextView) togo.findViewById(R.id.label);
        labelView.setText(R.string.label_togo);
        togoText = (TextView) togo.findViewById(R.id.value);

        // Runs after every view is found, because updateDonutColor needs donutProgress to be set.
        refreshDisplay();

        return root;
    }

}
