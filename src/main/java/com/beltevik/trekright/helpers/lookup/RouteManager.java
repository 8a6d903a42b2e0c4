/*
 * Manages whole routes stored in the user-data database: loading, activating, renumbering, copying
 * and deleting them, and re-planning a route through RoutePlanner inside one database transaction.
 * setActiveRoute clears the active and default flags on other active routes. updateRoutePoints
 * then sets the route flag of every trek point: 0 for points in the active route's sections and 1
 * for all others. The re-planning methods start that point update on a background thread only
 * after their transaction has ended, and routeSyncing is true while it runs. Stage and item
 * deletion is delegated to RouteDataHelper.
 */
package com.beltevik.trekright.helpers.lookup;

import android.content.Context;

import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.helpers.LongUtils;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.classes.RoutePlanner;
import com.beltevik.trekright.helpers.routing.RouteGraph;
import com.beltevik.trekright.models.pedia.DefaultRoute;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.pedia.TrekPoint;
import com.beltevik.trekright.models.pedia.TrekPointDao;
import com.beltevik.trekright.models.userdata.DaoSession;
import com.beltevik.trekright.models.userdata.ItemNote;
import com.beltevik.trekright.models.userdata.ItemNoteDao;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.models.userdata.RouteDao;
import com.beltevik.trekright.models.userdata.RouteItem;
import com.beltevik.trekright.models.userdata.RouteItemDao;
import com.beltevik.trekright.models.userdata.RouteRegion;
import com.beltevik.trekright.models.userdata.RouteRegionDao;
import com.beltevik.trekright.models.userdata.RouteStage;
import com.beltevik.trekright.models.userdata.RouteStageDao;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class RouteManager {

    /**
     * Set true while a background point update from updatePointsAsync runs, and reset to false
     * when it finishes.
     */
    private static Boolean routeSyncing = false;

    /**
     * Returns null when the application instance or its user-data session is not yet available.
     * Callers here that check for null then return early with null or false.
     */
    private static RouteDao getRouteDao() {
        StoreApplication application = StoreApplication.getInstance();
        if (application == null)
            return null;

        DaoSession session = application.getUserDataDaoSession();
        if (session == null)
            return null;

        RouteDao routeDao = session.getRouteDao();
        return routeDao;
    }

    /**
     * The default route is read from the reference (pedia) database under the fixed key 0.
     */
    public static DefaultRoute loadDefaultRoute()
    {
        return StoreApplication.getInstance().getPediaDaoSession().getDefaultRouteDao().load(0L);
    }

    public static Route loadRoute(long id)
    {
        return RouteManager.getRouteDao().load(id);
    }

    /**
     * If several rows are flagged active, the first one the query returns is used. Returns null
     * when none is active.
     */
    public static Route loadActiveRoute()
    {
        RouteDao routeDao = RouteManager.getRouteDao();
        if (routeDao == null)
            return null;

        List<Route> routes = routeDao.queryBuilder().where(
                RouteDao.Properties.IsActive.eq(Boolean.TRUE)
        ).list();
        return routes.isEmpty() ? null : routes.get(0);
    }

    /**
     * Sorted by name ascending. Returns null only when the DAO is unavailable, and an empty list
     * when no routes exist.
     */
    public static List<Route> loadAllRoutes() {

        RouteDao routeDao = RouteManager.getRouteDao();
        if (routeDao == null)
            return null;

        List<Route> routes = routeDao.queryBuilder().orderAsc(RouteDao.Properties.Name).list();
        return routes;
    }

    public static void saveRoute(Route route) {
        RouteDao routeDao = RouteManager.getRouteDao();
        if (routeDao != null)
            routeDao.insertOrReplace(route);

    }

    /**
     * The query may include the route itself. In that case it is cleared and updated first, then
     * set back to active and default and updated again at the end.
     */
    public static void setActiveRoute(Route route) {
        RouteDao routeDao = RouteManager.getRouteDao();
        if (routeDao == null)
            return;

        List<Route> routes = routeDao.queryBuilder().where(
                RouteDao.Properties.IsActive.eq(Boolean.TRUE)
        ).list();

        for (Route anotherRoute : routes) {
            anotherRoute.setIsActive(false);
            anotherRoute.setIsDefault(false);
            routeDao.update(anotherRoute);
        }
        route.setIsDefault(true);
        route.setIsActive(true);

        // A route without an active item gets the first item of its first sorted stage. With no
        // stages or no items, the active item stays null.
        if (route.getActiveRouteItem() == null) {
            List <RouteStage> stages = route.getSortedStages();
            if (stages.size() > 0) {
                List <RouteItem> items = stages.get(0).getSortedItems();
                if (items.size() > 0) {
                    route.setActiveRouteItem(items.get(0));
                }
            }
        }
        routeDao.update(route);
    }

    /**
     * Start comes from the first item and finish from the last item of route.getItems(); both are
     * cleared when there are no items. The route is saved, and the tracker is reset only when this
     * is the active route.
     */
    public static void updateRouteEndpoints(Route route) {

        List <RouteItem> routeItems = route.getItems();
        RouteItem activeRouteItem = null;

        if (routeItems.size() > 0)
        {
            activeRouteItem = routeItems.get(0);
            ReferenceItem start = activeRouteItem.getStart();
            if (route.getStartId() != null || start.getId() != route.getStartId())
                route.setStartId(start.getId());

            RouteItem finish = routeItems.get(routeItems.size() - 1);
            ReferenceItem end = finish.getFinish();
            if ((route.getFinishId() != null) || (end.getId() != route.getFinishId()))
                route.setFinishId(end.getId());
        }
        else {
            route.setStartId(null);
            route.setFinishId(null);
        }
        // An item with no route section id is not kept as the active or manual item. An emptied
        // active item falls back to the first item found above.
        if ((route.getActiveRouteItem() != null) && (route.getActiveRouteItem().getRouteSectionId() == null))
            route.setActiveRouteItem(null);

        if ((route.getManualRouteItem() != null) && (route.getManualRouteItem().getRouteSectionId() == null))
            route.setManualRouteItem(null);

        if (route.getActiveRouteItem() == null) {
            route.setActiveRouteItem(activeRouteItem);
        }
        RouteManager.saveRoute(route);

        if (route.getIsActive()) {
            RouteTracker.resetRoute();
        }
    }

    /**
     * Runs only for an existing, active route. It collects the section id of every item in every
     * stage, then walks every reference item. For example, with sections {5, 7} in the route, a
     * point of section 5 stored as 1 becomes 0, and a point of section 9 stored as 0 becomes 1.
     */
    public static void updateRoutePoints(Long routeId, Boolean archiveAll) {

        Route route = loadRoute(routeId);
        if (route == null) {
            return;
        }
        if (!route.getIsActive())
            return;

        TrekPointDao trekPointDao = TrekPointQueries.getTrekPointDao();
        List<ReferenceItem> allRoutingItems = ReferenceItemHelper.loadItemsOrderedByCategoryType();

        /* All sections contained in route */
        HashSet<Long> inPathRoutingItemIds = new HashSet<>();
        for (RouteStage rs : route.getStages())
            for (RouteItem ri : rs.getItems())
                inPathRoutingItemIds.add(ri.getRouteSectionId());

        List <TrekPoint> allTrekPoints = new ArrayList<>();
        for (ReferenceItem ri : allRoutingItems) {
            /* Subset of points belonging in route */
            if (inPathRoutingItemIds.contains(ri.getId())) {
                for (TrekPoint tp : ri.getPoints())
                {
                    /* Only update for points which change state */
                    if (LongUtils.areNotEqual(tp.getRoute(), 0L)) {
                        tp.setRoute(0L);
                        allTrekPoints.add(tp);
                    }
                }
            }
            /* Subset of points not belonging in route */
            else {
                for (TrekPoint tp : ri.getPoints())
                {
                    /* Only update for points which change state */
                    if (LongUtils.areNotEqual(tp.getRoute(), 1L)) {
                        tp.setRoute(1L);
                        allTrekPoints.add(tp);
                    }
                }
            }
        }

        // A single updateInTx writes only the collected changed points, all in one transaction; an
        // empty list writes nothing.
        trekPointDao.updateInTx(allTrekPoints);
    }

    /**
     * Renumbers stages and items, then recomputes start, finish and the active item from the new
     * order.
     */
    public static void reorderRoute(Route route) {

        if (route == null)
            return;

        renumberRoute(route);

        RouteManager.updateRouteEndpoints(route);
    }

    /**
     * Rewrites porder in descending steps of 100 over the current sorted order. Three stages get
     * 300, 200 and 100, and a stage with two items gives them 200 and 100. The first stage becomes
     * default and the last does not; with a single stage both calls hit the same stage, and the
     * later true wins.
     */
    private static void renumberRoute(Route route) {
        if (route == null)
            return;

        List <RouteStage> stages = route.getSortedStages();
        if (stages.size() == 0)
            return;

        stages.get(stages.size() - 1).setIsDefault(false);
        stages.get(0).setIsDefault(true);

        Double porder = stages.size() * 100.0;
        for (RouteStage stage : stages) {
            stage.setPorder(porder);
            RouteDataHelper.saveRouteStage(stage);
            porder = porder - 100.0;

            List <RouteItem> items = stage.getSortedItems();
            Integer iorder = items.size() * 100;
            for (RouteItem item : items) {
                item.setPorder(iorder);
                // Saving goes through toggleReverted, whose insertOrReplace writes the new porder
                // and also inverts the item's reverted flag.
                RouteDataHelper.toggleReverted(item);
                iorder = iorder - 100;
            }
        }

        RouteManager.saveRoute(route);
    }

    /**
     * Existing stages are deleted inside the transaction, so a rollback restores them. A planning
     * exception rolls back and returns false. Points are refreshed only
     * after success on an active route.
     */
    public static boolean setRouteStart(Route route, ReferenceItem start, Context context)
    {
        if (start == null)
            return false;

        RouteDao routeDao = RouteManager.getRouteDao();
        if (routeDao == null)
            return false;

        Database database = routeDao.getDatabase();
        if (database == null)
            return false;

        // Stage deletion, the new start id and the new plan commit together. Without
        // setTransactionSuccessful, endTransaction rolls all of them back.
        database.beginTransaction();
        Boolean success = true;
        Boolean updatePoints = false;
        try {
            /* Reset current route */
            for (RouteStage routeStage : route.getStages())
                RouteDataHelper.deleteRouteStage(routeStage);

            route.setStartId(start.getId());
            // Read inside the try, so points are refreshed only when planning was reached on a
            // route that was active.
            updatePoints = route.getIsActive();
            new RoutePlanner(route, RouteGraph.Preference.Recommended, context).plan();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            success = false;
        } finally {
            database.endTransaction();
        }

        // Starts after endTransaction, so the background update runs once the transaction is
        // closed.
        if (success && updatePoints)
            RouteManager.updatePointsAsync(route.getId());

        return success;
    }

    /**
     * Works like setRouteStart for the finish end. A null finish, or a missing DAO or database,
     * returns false. Otherwise existing stages are deleted and the route is re-planned with the
     * Recommended preference in one transaction. A planning exception rolls everything back and
     * returns false, and points are refreshed afterwards only for an active route.
     */
    public static boolean setRouteFinish(Route route, ReferenceItem finish, Context context)
    {
        if (finish == null)
            return false;

        RouteDao routeDao = RouteManager.getRouteDao();
        if (routeDao == null)
            return false;

        Database database = routeDao.getDatabase();
        if (database == null)
            return false;

        database.beginTransaction();
        Boolean success = true;
        Boolean updatePoints = false;
        try {
            /* Reset current route */
            for (RouteStage routeStage : route.getStages())
                RouteDataHelper.deleteRouteStage(routeStage);

            route.setFinishId(finish.getId());
            updatePoints = route.getIsActive();
            new RoutePlanner(route, RouteGraph.Preference.Recommended, context).plan();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            success = false;
        } finally {
            database.endTransaction();
        }

        if (success && updatePoints)
            RouteManager.updatePointsAsync(route.getId());

        return success;
    }

    /**
     * A missing DAO or id does nothing. Otherwise cached data is cleared first; then every stage
     * with its items and notes, the route's own notes and its regions are deleted before the route
     * row.
     */
    public static void deleteRoute(long id)
    {
        RouteDao routeDao = RouteManager.getRouteDao();
        if (routeDao == null)
            return;

        Route route = RouteManager.loadRoute(id);
        if (route == null)
            return;

        route.clearCacheData();

        for (RouteStage rt : route.getStages())
            RouteDataHelper.deleteRouteStage(rt);

        ItemNoteDao itemNoteDao  = NoteHelper.getItemNoteDao();
        for (ItemNote itemNote : route.getNotes())
            itemNoteDao.delete(itemNote);

        RouteRegionDao regionDao = RouteDataHelper.getRouteRegionDao();
        for (RouteRegion region : route.getRegions())
            regionDao.delete(region);

        routeDao.delete(route);
    }

    /**
     * Goes through deleteRoute for each loaded route, so every stored route is removed along with
     * its stages, items, notes and regions.
     */
    public static void refreshAllRouteCaches() {
        for (Route route : RouteManager.loadAllRoutes()) {
            RouteManager.deleteRoute(route.getId());
        }
    }

    /**
     * preference is an index that RouteGraph.Preference.fromIndex turns into a preference.
     * Planning and activation commit together. On success the route has been made active, so its
     * points are refreshed in the background.
     */
    public static boolean rebuildRoute(Route route, Integer preference, Context context)
    {
        RouteDao routeDao = RouteManager.getRouteDao();
        if (routeDao == null)
            return false;

        Database database = routeDao.getDatabase();
        if (database == null)
            return false;

        database.beginTransaction();
        Boolean success = true;
        try {
            new RoutePlanner(route, RouteGraph.Preference.fromIndex(preference), context).plan();
            RouteManager.setActiveRoute(route);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            success = false;
        } finally {
            database.endTransaction();
        }

        if (success)
            RouteManager.updatePointsAsync(route.getId());

        return success;
    }

    /**
     * The copy is named "<name> copy", or "Copy" when the name is null or empty. It is inserted
     * first so its id exists for the child rows. Each stage is inserted at once because its items
     * need its id. Items and regions are inserted in batches afterwards. Active, manual and
     * previous item ids start empty.
     */
    public static Route copyRoute(Route route)
    {
        if (route == null)
            return null;

        RouteDao routeDao = RouteManager.getRouteDao();
        if (routeDao == null)
            return null;

        String ext = "Copy";
        String oldName = route.getName();
        if ((oldName != null) && oldName.length() != 0)
            ext = oldName + " copy";

        // Start and finish ids, bounds and distance statistics are copied unchanged from the
        // source route.
        Route copy = new Route(
                route.getPorder(), route.getIsFavorite(), route.getIsDefault(),
                false, ext,
                route.getImage(), route.getSummary(), route.getRouteDescription(),
                route.getStartId(), route.getFinishId(),
                route.getMinLatitude(), route.getMinLongitude(),
                route.getMaxLatitude(), route.getMaxLongitude(),
                route.getAscentRoute(), route.getDescentRoute(), route.getDistanceRoute(),
                route.getDistanceAverageStage(), route.getDistanceMinStage(), route.getDistanceMaxStage(),
                route.getNumberOfMinStage(), route.getNumberOfMaxStage(),
                null, null, null,
                route.getTypeId(), route.getFlagId()
        );
        routeDao.insertOrReplace(copy);

        RouteStageDao stageDao = RouteDataHelper.getRouteStageDao();

        // push adds at the front, so each batch is inserted in reverse of the source order. The
        // copied porder values still carry the display order.
        LinkedList <RouteItem> newRouteItems = new LinkedList<>();
        LinkedList <ItemNote> oldItemNotes = new LinkedList<>();
        LinkedList <RouteRegion> regions = new LinkedList<>();

        for (RouteStage stage : route.getStages()) {
            RouteStage copyStage = new RouteStage(
                    stage.getPorder(), stage.getIsFavorite(), stage.getIsDefault(),
                    stage.getName(), stage.getNumber(),
                    stage.getMinLatitude(), stage.getMinLongitude(),
                    stage.getMaxLatitude(), stage.getMaxLongitude(), copy.getId()
            );
            stageDao.insertOrReplace(copyStage);

            for (RouteItem ritem : stage.getItems()) {
                newRouteItems.push(
                        new RouteItem(
                                ritem.getPorder(), ritem.getIsFavorite(), ritem.getReverted(),
                                ritem.getDistance(), ritem.getRouteNumber(),
                                ritem.getRouteSectionId(), copyStage.getId(), copy.getId()
                        )
                );
            }
        }

        // Each copied region keeps the same region id; only the owning route id changes.
        for (RouteRegion region : route.getRegions()) {
            regions.push(new RouteRegion(region.getRegionId(), copy.getId()));
        }

        RouteItemDao itemDao  = RouteDataHelper.getRouteItemDao();
        if (itemDao != null) {
            itemDao.insertInTx(newRouteItems);
        }

        RouteRegionDao regionDao  = RouteDataHelper.getRouteRegionDao();
        if (regionDao != null) {
            regionDao.insertInTx(regions);
        }

        ItemNoteDao noteDao  = NoteHelper.getItemNoteDao();
        if (noteDao != null) {
            noteDao.insertInTx(oldItemNotes);
        }

        copy.reCacheData();

        return copy;
    }

    /**
     * Each call starts its own thread, which runs updateRoutePoints with archiveAll false.
     * routeSyncing is true for the duration, and threads waiting on this Runnable instance are
     * woken when it ends.
     */
    public static void updatePointsAsync(final Long routeId) {
        Runnable r = new Runnable() {
            public void run() {

                synchronized (this) {
                    routeSyncing = true;
                }

                // Reset points
                updateRoutePoints(routeId, false);

                synchronized (this) {
                    routeSyncing = false;
                    this.notifyAll();
                }
            }
        };
        (new Thread(r)).start();
    }
}
