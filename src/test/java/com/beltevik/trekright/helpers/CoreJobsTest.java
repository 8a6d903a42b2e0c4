/*
 * Tests the core data paths over the prebuilt sampletrail dataset, after installing and activating
 * it through Installer and Activator as the app does. Setup also resets the process-wide
 * RouteTracker and NavigationLocator state and makes paused AsyncTasks run inline. plan saves a
 * route with a start, a finish and a 3000 average stage distance, rebuilds it with a preference
 * and returns the reloaded active route, which the tests read as a list of section ids. Other
 * tests feed a simulated GPS fix to the tracker, strip tables and columns from the user database
 * so the migrator must bring it to model 30, and check how SqlInBatches splits long IN lists.
 */
package com.beltevik.trekright.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.helpers.lookup.CategoryHelper;
import com.beltevik.trekright.helpers.lookup.ItemFavoriteHelper;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.Datasets.Activator;
import com.beltevik.trekright.models.Datasets.Installer;
import com.beltevik.trekright.models.pedia.Category;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.pedia.TrekPoint;
import com.beltevik.trekright.models.pedia.TrekPointDao;
import com.beltevik.trekright.models.userdata.ItemFavorite;
import com.beltevik.trekright.models.userdata.ItemFavoriteDao;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.models.userdata.RouteItem;
import com.beltevik.trekright.models.userdata.RouteStage;

import org.greenrobot.greendao.query.QueryBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** [B2] The built-in dataset installed, activated and opened as the app does, then routing and tracking over it. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    private StoreApplication app;

    @Before
    public void installAndActivateBuiltInDataset() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the route tasks run inline
        RouteTracker.reset(); // process-wide state left by an earlier test's app
        // lastLocation is a shared field. Clearing it stops a fix from an earlier test from
        // carrying over.
        NavigationLocator.getInstance().lastLocation = null;
        app = (StoreApplication) RuntimeEnvironment.getApplication();
        // Installs the prebuilt dataset, then activates whichever id Activator reports as active.
        new Installer(app).installPrebuild();
        Activator.activate(app, Activator.activeDatasetId(app));
    }

    private static List<Long> sectionsOf(Route route) {
        List<Long> ids = new ArrayList<>();
        // Ids come back in the order of getItems, and the assertions on section lists depend on
        // that order.
        for (RouteItem item : route.getItems()) ids.add(item.getRouteSectionId());
        return ids;
    }

    private Route plan(long startId, long finishId, int preference) {
        Route route = new Route();
        route.setStartId(startId);
        route.setFinishId(finishId);
        // With a 3000 average, the 7269 route of plannedRouteIsSplitIntoStagesByDistance is
        // expected to fall into two stages.
        route.setDistanceAverageStage(3000.0);
        RouteManager.saveRoute(route);
        // rebuildRoute must report success before the active route is reloaded.
        assertTrue(RouteManager.rebuildRoute(route, preference, app));
        return RouteManager.loadActiveRoute();
    }

    @Test
    public void builtInDatasetOpensAndListsItsCategories() {
        List<Category> categories = CategoryHelper.getVisibleCategories();

        assertEquals("sampletrail", app.getActiveDataset().datasetId);
        assertFalse(app.fatalError);
        assertEquals(6, categories.size());
        assertEquals("Village", categories.get(0).getName());
        assertEquals(5, CategoryHelper.getOrderedCategories().size()); // without the route sections
    }

    @Test
    public void plannedRouteIsSplitIntoStagesByDistance() throws InterruptedException {
        Route route = plan(1, 4, 0); // Alder to Dunmore, shortest

        assertEquals(List.of(101L, 104L), sectionsOf(route));
        List<RouteStage> stages = route.getSortedStages();
        assertEquals(2, stages.size());
        assertEquals(Long.valueOf(101L), stages.get(0).getSortedItems().get(0).getRouteSectionId());
        // The route length is the sum of its two sections: 2545 + 4724 = 7269, within 0.5.
        assertEquals(2545.0 + 4724.0, route.getDistance(), 0.5);
        // rebuildRoute then marks the trek points of the new route in the background (the map draws it from them)
        QueryBuilder<TrekPoint> valleyPath = app.getPediaDaoSession().getTrekPointDao().queryBuilder()
                .where(TrekPointDao.Properties.ReferenceId.eq(104L), TrekPointDao.Properties.Route.eq(0));
        // Waits up to 50 × 100 ms, five seconds in all, for the background marking.
        for (int i = 0; i < 50 && valleyPath.count() == 0; i++) Thread.sleep(100);
        assertEquals(10, valleyPath.count());
    }

    @Test
    public void trackerMeasuresProgressAlongTheActiveRoute() {
        // Location permission is granted, and the callback recomputes the route state whenever the
        // route changes. No host activity is given.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RouteTracker.updateRouteState(app);
        NavigationLocator.start(new NavigationLocator.ActivityCallback() {
            public Activity getHostActivity() { return null; }
            public void onRouteChanged() { RouteTracker.updateRouteState(app); }
            public void onRouteReset() { }
        });
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(46.62); // a point of the section Birchwood - Cedar Hut
        fix.setLongitude(11.231);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // The simulated fix reaches the listener only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        // The whole active route, 101, 102 and 103: 2545 + 2266 + 2551 = 7362.
        assertEquals(2545.0 + 2266.0 + 2551.0, RouteTracker.routeDistance, 0.5);
        assertEquals(Long.valueOf(102L), RouteTracker.currentItem.getRouteSectionId());
        Location birchwood = new Location("");
        birchwood.setLatitude(46.615);
        birchwood.setLongitude(11.225);
        // Straight-line distance from the Birchwood point to the fix, taken as the progress along
        // section 102 (tolerance 5). Covered distance is the first section's 2545 plus that, and
        // what remains is the rest of 102 plus 103.
        double alongSection = birchwood.distanceTo(fix);
        assertEquals(alongSection, RouteTracker.itemDistanceCovered, 5);
        assertEquals(2545.0 + alongSection, RouteTracker.routeDistanceCovered, 5);
        assertEquals(2266.0 + 2551.0 - alongSection, RouteTracker.remainingRouteDistance, 5);
        NavigationLocator.stop();
    }

    @Test
    public void plannerPreferencesAndUnreachableFinish() {
        assertEquals(List.of(101L, 102L), sectionsOf(plan(1, 3, 0))); // Alder to Cedar Hut, shortest
        // Favouriting section 104 makes preference 4 route through it.
        app.getPediaDaoSession().getReferenceItemDao().load(104L).setFavorited(true);
        Route viaFavorite = plan(1, 3, 4); // the favourite valley path, then up from Dunmore
        assertEquals(List.of(101L, 104L, 103L), sectionsOf(viaFavorite));
        // The third item, section 103, is walked from its Dunmore end, so it is marked reverted.
        assertTrue(viaFavorite.getItems().get(2).getReverted());

        Route nowhere = plan(1, 6, 1); // the spring lies on no section end
        // An unreachable finish gives no items but still one stage.
        assertEquals(0, nowhere.getItems().size());
        assertEquals(1, nowhere.getSortedStages().size());
    }

    @Test
    public void migratorBringsAnOldUserDatabaseToModel30() {
        // Rebuilds an older schema by dropping the META table, the route cache table and the
        // columns that the migration must add back.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(AppStorage.getUserDataDbPath("sampletrail"), null, 0);
        old.execSQL("DROP TABLE META"); // model 23 had no META
        old.execSQL("DROP TABLE ROUTE_RES_CACHE");
        old.execSQL("ALTER TABLE FLAG DROP COLUMN COLOR");
        for (String column : "ON_MAP LATITUDE LONGITUDE".split(" ")) old.execSQL("ALTER TABLE ITEM_NOTE DROP COLUMN " + column);
        for (String column : ("IS_PREDEFINED ASCENT_ROUTE DESCENT_ROUTE DISTANCE_ROUTE DISTANCE_AVERAGE_STAGE DISTANCE_MIN_STAGE"
                + " DISTANCE_MAX_STAGE NUMBER_OF_MIN_STAGE NUMBER_OF_MAX_STAGE").split(" ")) old.execSQL("ALTER TABLE ROUTE DROP COLUMN " + column);
        old.close();

        Route active = RouteManager.loadActiveRoute(); // opens the dataset, Migrator first
        Cursor model = app.getUserDataDaoSession().getDatabase().rawQuery("SELECT DATA_MODEL FROM META", null);
        assertTrue(model.moveToFirst());
        // After migration, META holds data model 30.
        assertEquals(30, model.getInt(0));
        model.close();
        assertEquals(List.of(101L, 102L, 103L), sectionsOf(active));
        assertEquals(2545.0 + 2266.0 + 2551.0, active.getDistanceRoute(), 0.5); // recalculated into the new columns
        // Three flags are expected after migration.
        assertEquals(3, app.getUserDataDaoSession().getFlagDao().loadAll().size());
    }

    @Test
    public void inListsOverNineHundredValuesAreSplitWithoutLosingRows() {
        ItemFavoriteDao favorites = app.getUserDataDaoSession().getItemFavoriteDao();
        // Three favourites: 3, 104 and 5. Only 3 appears in the id list.
        favorites.insertInTx(new ItemFavorite(3L), new ItemFavorite(104L), new ItemFavorite(5L));
        List<Long> ids = new ArrayList<>();
        // 1000 ids plus 3, so 1001 values, which is more than the nine hundred in the test name.
        // Because 3 is added last, it falls in the last slice.
        for (long id = 1000; id < 2000; id++) ids.add(id);
        ids.add(3L); // in the last slice

        List<ReferenceItem> onRoute = ItemFavoriteHelper.collectReferenceItems(favorites.queryBuilder(),
                SqlInBatches.buildInConditions(ItemFavoriteDao.Properties.ReferenceId, ids), favorites);
        assertEquals(1, onRoute.size());
        assertEquals(Long.valueOf(3L), onRoute.get(0).getId());

        QueryBuilder<ItemFavorite> inStage = favorites.queryBuilder();
        SqlInBatches.applyWhereIn(inStage, ItemFavoriteDao.Properties.ReferenceId, ids);
        assertEquals(1, inStage.count());

        QueryBuilder<ItemFavorite> withCondition = favorites.queryBuilder();
        SqlInBatches.applyWhereInWithCondition(withCondition, ItemFavoriteDao.Properties.ReferenceId, ids,
                ItemFavoriteDao.Properties.ReferenceId.eq(104L));
        // The extra condition matches 104. The test expects both 3 from the list and 104, so 2
        // rows.
        assertEquals(2, withCondition.count());
    }
}
