/*
 * Background task that takes a route id, reloads the route and recomputes its data and point cache
 * off the main thread. On the main thread it loads the route again by the returned id. Only when
 * that route is active does it clear RouteTracker's route, rebuild tracker state, release the
 * manager's reference and broadcast active_route_recached.
 */
package com.beltevik.trekright.helpers.routetasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.userdata.Route;

/**
 * Recalculates the data of a single route and, if it is the active route,
 * refreshes the tracker and announces the change.
 */
public class RouteRecacheTask extends AsyncTask<Long, Void, Long> {

    @Override
    protected Long doInBackground(Long... params) {
        Route route = RouteManager.loadRoute(params[0]);
        if (route != null)
        {
            route.calculateTheRouteDataAndUpdate();
            RouteManager.updateRoutePoints(params[0], true);
        }
        // The id is returned even when no route was found, so onPostExecute checks again by
        // loading.
        return params[0];
    }

    @Override
    protected void onPostExecute(Long result)
    {
        Route route = RouteManager.loadRoute(result);
        if (route != null && route.getIsActive()){
            // Cleared before updateRouteState runs, so the tracker stops holding the route object
            // from before the recalculation.
            RouteTracker.route = null;
            Context c = StoreApplication.getAppContext();
            if (c != null) {
                RouteTracker.updateRouteState(c);
                // Drops the manager's reference to this task, which has already finished.
                RouteTaskManager.cancelRecache();
                Intent refresh = new Intent("active_route_recached");
                LocalBroadcastManager.getInstance(c).sendBroadcast(refresh);
            }
        }
    }
}
