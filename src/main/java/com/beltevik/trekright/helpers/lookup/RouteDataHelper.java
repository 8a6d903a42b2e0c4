/*
 * Static helpers over the user-data DAO session for route stages, route items and user types. Each
 * getter fetches its DAO from the application singleton on every call, and the save, load and
 * delete methods build on those getters. Deleting a stage removes its items and notes by hand and
 * then renumbers the remaining stages of its route. Deleting an item first marks its section's
 * points as outside the route.
 */
package com.beltevik.trekright.helpers.lookup;

import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.models.pedia.TrekPoint;
import com.beltevik.trekright.models.userdata.ItemNote;
import com.beltevik.trekright.models.userdata.ItemNoteDao;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.models.userdata.RouteItem;
import com.beltevik.trekright.models.userdata.RouteItemDao;
import com.beltevik.trekright.models.userdata.RouteRegionDao;
import com.beltevik.trekright.models.userdata.RouteStage;
import com.beltevik.trekright.models.userdata.RouteStageDao;
import com.beltevik.trekright.models.userdata.UserType;
import com.beltevik.trekright.models.userdata.UserTypeDao;

public class RouteDataHelper {

    public static RouteStageDao getRouteStageDao() {
        return StoreApplication.getInstance().getUserDataDaoSession().getRouteStageDao();
    }

    public static void saveRouteStage(RouteStage routeStage) {
        RouteDataHelper.getRouteStageDao().insertOrReplace(routeStage);
    }

    public static RouteStage loadRouteStage(long id) {
        return StoreApplication.getInstance().getUserDataDaoSession().getRouteStageDao().load(id);
    }

    /**
     * Children go before the stage row itself. The route is read before deletion so it is still
     * reachable for renumbering afterwards.
     */
    public static void deleteRouteStage(RouteStage routeStage) {
        RouteStageDao routeStageDao = RouteDataHelper.getRouteStageDao();
        RouteItemDao routeItemDao  = RouteDataHelper.getRouteItemDao();

        Route route = routeStage.getRoute();
        // Clears the cached to-many list, so the following getItems reads the current item rows
        // from the database rather than a stale list.
        routeStage.resetItems();

        for (RouteItem routeItem : routeStage.getItems())
            routeItemDao.delete(routeItem);

        ItemNoteDao itemNoteDao  = NoteHelper.getItemNoteDao();
        for (ItemNote itemNote : routeStage.getNotes())
            itemNoteDao.delete(itemNote);

        routeStageDao.delete(routeStage);

        // Surviving stages are numbered from 1 in their sorted order, and each is saved
        // separately.
        int i = 0;
        for (RouteStage routeStage1 : route.getSortedStages()) {
            routeStage1.setNumber(++i);
            routeStageDao.insertOrReplace(routeStage1);
        }
    }

    public static RouteRegionDao getRouteRegionDao() {
        return StoreApplication.getInstance().getUserDataDaoSession().getRouteRegionDao();
    }

    public static RouteItemDao getRouteItemDao() {
        return StoreApplication.getInstance().getUserDataDaoSession().getRouteItemDao();
    }

    public static void saveRouteItem(RouteItem routeItem) {
        RouteDataHelper.getRouteItemDao().insertOrReplace(routeItem);
    }

    public static RouteItem loadRouteItem(long id) {
        return StoreApplication.getInstance().getUserDataDaoSession().getRouteItemDao().load(id);
    }

    /**
     * Route value 1 marks a point as outside the route, the same value updateRoutePoints gives to
     * points of sections not in the active route. Points are saved one by one before the item row
     * is removed.
     */
    public static void deleteRouteItem(RouteItem routeItem) {
        RouteItemDao routeItemDao = RouteDataHelper.getRouteItemDao();

        // Revert points
        for (TrekPoint trekPoint : routeItem.getRouteSection().getPoints()) {
            trekPoint.setRoute(1L);
            TrekPointQueries.savePoint(trekPoint);
        }

        routeItemDao.delete(routeItem);
    }

    /**
     * Inverts the reverted flag and writes the whole item, so any other unsaved changes on it are
     * persisted too.
     */
    public static void toggleReverted(RouteItem routeItem) {
        routeItem.setReverted(!routeItem.getReverted());
        RouteDataHelper.getRouteItemDao().insertOrReplace(routeItem);
    }

    public static UserTypeDao getUserTypeDao() {
        return StoreApplication.getInstance().getUserDataDaoSession().getUserTypeDao();
    }

    public static void saveUserType(UserType userType) {
        RouteDataHelper.getUserTypeDao().insertOrReplace(userType);
    }

    /**
     * Never returns null. A missing id yields a fresh UserType that has not been inserted, so
     * callers must save it if it should be stored.
     */
    public static UserType loadUserType(long id)
    {
        UserType result = RouteDataHelper.getUserTypeDao().load(id);
        if (result == null)
            result = new UserType();
        return result;
    }
}
