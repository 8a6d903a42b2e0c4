/*
 * Recomputes route data in the background: the active route first, then each other route. Unless
 * forced, it skips routes that already have resource ids. It first probes the user database for
 * the columns and table it reads and quits silently if any probe throws. publishProgress after the
 * active route lets onProgressUpdate broadcast active_route_recached before the rest are
 * processed. Cancellation is checked between routes, and a full run ends by clearing its own slot
 * in RouteTaskManager.
 */
package com.beltevik.trekright.helpers.routetasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.helpers.LongUtils;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.userdata.Route;

import java.util.Iterator;
import java.util.List;

/**
 * Recalculates the data of the active route first and then of all other routes.
 */
public class RouteResourcesTask extends AsyncTask<Boolean, Void, Void> {

    /**
     * Returns false if the app, DAO session or database is missing or any probe query throws. Each
     * cursor is closed at once because only whether the query runs matters.
     */
    private boolean verifyRouteTables(){
        StoreApplication app = StoreApplication.getInstance();
        if (app == null)
            return false;
        org.greenrobot.greendao.AbstractDaoSession session = app.getUserDataDaoSession();
        if (session == null)
            return false;
        org.greenrobot.greendao.database.Database db = session.getDatabase();
        if (db == null)
            return false;
        // Fails if any of the queried columns or tables is missing
        try{
            db.rawQuery("SELECT T.\"IS_PREDEFINED\" FROM \"ROUTE\" T  ;", null).close();
            db.rawQuery("SELECT T.\"ASCENT_ROUTE\" FROM \"ROUTE\" T  ;", null).close();
            db.rawQuery("SELECT T.\"ROUTE_ID\" FROM \"ROUTE_RES_CACHE\" T WHERE T.\"ROUTE_ID\" == -1 ;", null).close();
        }catch (Exception err){err.printStackTrace();return false;}
        return true;
    }

    @Override
    protected Void doInBackground(Boolean... params) {
        if (!verifyRouteTables())
            return null;

        // With no argument the run is forced and every route is recomputed.
        boolean force = true;
        if (params.length > 0)
            force = params[0];
        Route route = RouteManager.loadActiveRoute();
        Long activeRoute = null;
        // e.g. with force false and an active route that already has resource ids, only its points
        // are refreshed in the else branch.
        if (route != null && (force || route.getResourcesIds().isEmpty())){
            activeRoute = route.getId();
            route.calculateTheRouteDataAndUpdate();
            RouteManager.updateRoutePoints(activeRoute, true);
            // Runs onProgressUpdate on the main thread, so listeners hear about the active route
            // before the other routes finish.
            publishProgress();
        }else if (route != null){
            activeRoute = route.getId();
            RouteManager.updateRoutePoints(activeRoute, true);
        }

        List<Route> routes = RouteManager.loadAllRoutes();
        if (routes != null && routes.size() > 0){
            Iterator<Route> iterator = routes.iterator();
            while (iterator.hasNext()){
                if (isCancelled())
                    return null;
                Route audit = iterator.next();
                // The active route, handled above, is skipped by id; when there is no active
                // route, activeRoute stays null.
                if(!LongUtils.areEqual(activeRoute, audit.getId()) && (force || audit.getResourcesIds().isEmpty())){
                    audit.calculateTheRouteDataAndUpdate();
                }
            }
        }

        // Reached only after a full pass; a cancelled run or a failed probe returns earlier and
        // leaves the reference in place.
        RouteTaskManager.cancelResources();

        return null;
    }

    @Override
    protected void onProgressUpdate(Void... result)
    {
        Context c = StoreApplication.getAppContext();
        if (c != null) {
            Intent refresh = new Intent("active_route_recached");
            LocalBroadcastManager.getInstance(c).sendBroadcast(refresh);
        }
    }
}
