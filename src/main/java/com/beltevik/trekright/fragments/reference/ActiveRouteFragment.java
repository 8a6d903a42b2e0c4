/*
 * Shows the active route's position in a custom action bar and lets the user change the current
 * route item. On each resume it starts the navigation locator, updates RouteTracker, installs the
 * custom bar view, wires its title, subtitle and previous/next buttons, and registers for the
 * local "active_route_recached" broadcast. onPause undoes the locator start and the receiver
 * registration. All route data comes from static RouteTracker fields, which the listeners and
 * callbacks change and then redraw through refresh.
 */
package com.beltevik.trekright.fragments.reference;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.R;

import com.beltevik.trekright.activities.SelectRouteItemActivity;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.LongUtils;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.NavigationLocator;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.models.userdata.RouteItem;

public class ActiveRouteFragment extends StackFragment implements NavigationLocator.ActivityCallback {

    /**
     * Last item this fragment displayed. onResume compares it with RouteTracker.currentItem to
     * catch a change made while the fragment was paused.
     */
    RouteItem shownRoute;
    /**
     * Cached support action bar. It stays null when the host activity has none, and updateTitle
     * then returns without doing anything.
     */
    ActionBar actionBar;


    /**
     * On a recache broadcast it clears the tracker's cached route before refresh, so
     * updateRouteState runs without the old route object.
     */
    private BroadcastReceiver routeChangeReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    RouteTracker.route = null;
                    refresh();
                }
            };


    /**
     * Tapping the title or subtitle opens the route item picker as a separate activity.
     */
    private View.OnClickListener titleClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                     Intent intent = new Intent(activity, SelectRouteItemActivity.class);
                     activity.startActivity(intent);
                }
            };


    /**
     * After stepping back, shownRoute is set to the new current item so the next onResume does not
     * treat this change as one made while paused.
     */
    private View.OnClickListener previousClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteTracker.selectPreviousItem(getContext());
                    shownRoute = RouteTracker.currentItem;
                    refresh();
                }
            };


    /**
     * Mirrors the previous-button listener, stepping forward instead.
     */
    private View.OnClickListener nextClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteTracker.selectNextItem(getContext());
                    shownRoute = RouteTracker.currentItem;
                    refresh();
                }
            };


    /**
     * Updates tracker state first so updateTitle reads fresh stage and item values.
     */
    protected void refresh() {
        RouteTracker.updateRouteState(getActivity());
        updateTitle();
    }


    private void updateTitle() {
        if (actionBar == null) {
            return;
        }
        TextView title = (TextView)actionBar.getCustomView().findViewById(R.id.title);
        TextView subtitle = (TextView)actionBar.getCustomView().findViewById(com.trekopedia.trailsmart.R.id.subtitle);
        // With no current stage or no current item, both lines are blanked rather than left
        // showing a stale position.
        if(RouteTracker.currentStage ==null)
        {
            title.setText("");
            subtitle.setText("");
            return;
        }
        if (RouteTracker.currentItem == null)
        {
            title.setText("");
            subtitle.setText("");
            return;
        }
        // The pattern receives, in order, the item index within the stage, the stage's item count,
        // the stage number and the stage count. For example, item 3 of 12 in stage 2 of 5 passes
        // 3, 12, 2, 5.
        title.setText(ResourceText.formatString(getContext(),com.trekopedia.trailsmart.R.string.pattern_navigation_bar_location_on_route,
                UnitFormatter.formatInteger(RouteTracker.itemInStageIndex),
                UnitFormatter.formatInteger(RouteTracker.stageItemCount),
                UnitFormatter.formatInteger(RouteTracker.currentStage.getNumber()),
                UnitFormatter.formatInteger(RouteTracker.stageCount)));
        subtitle.setText(RouteTracker.currentItem.getTitle());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        // Stops location updates and unregisters the receiver that onResume registered, so both
        // stay paired with the resumed state.
        NavigationLocator.stop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(routeChangeReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This fragment is passed as the callback, so the locator drives onRouteChanged and
        // onRouteReset.
        NavigationLocator.requestAndStart( getActivity(), this);
        RouteTracker.updateRouteState(getContext());

        if (actionBar == null) {
            AppCompatActivity activity = (AppCompatActivity)getActivity();
            actionBar = activity.getSupportActionBar();
            if (actionBar == null) return;
        }

        // A failure here is only printed; the code below still calls getCustomView on the bar.
        try {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(com.trekopedia.trailsmart.R.layout.action_bar_home_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateTitle();
        // setCustomView inflates a fresh layout on each resume, so the listeners must be attached
        // again every time.
        TextView title = actionBar.getCustomView().findViewById(R.id.title);
        TextView subtitle =  actionBar.getCustomView().findViewById(com.trekopedia.trailsmart.R.id.subtitle);
        title.setOnClickListener(titleClickListener);
        subtitle.setOnClickListener(titleClickListener);
        ImageButton prevButton = actionBar.getCustomView().findViewById(com.trekopedia.trailsmart.R.id.imageButtonPrev);
        ImageButton nextButton = actionBar.getCustomView().findViewById(com.trekopedia.trailsmart.R.id.imageButtonNext);
        prevButton.setOnClickListener(previousClickListener);
        nextButton.setOnClickListener(nextClickListener);

        // Refresh when the current item changed while this fragment was paused
        if ((shownRoute != null)&&(RouteTracker.currentItem != null))
            if (LongUtils.areNotEqual(shownRoute.getId(), RouteTracker.currentItem.getId())) { refresh(); }
        shownRoute = RouteTracker.currentItem;

        // Registered last, after shownRoute is synced, and removed again in onPause.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(routeChangeReceiver,
                new IntentFilter("active_route_recached"));

    }


    @Override
    public void onRouteChanged() {
        refresh();
    }
    /**
     * A route reset needs no action in this fragment.
     */
    @Override
    public void onRouteReset() {

    }
}
