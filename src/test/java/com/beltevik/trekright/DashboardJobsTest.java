/*
 * Robolectric tests that start the app through AppStart up to MainActivity and then drive its
 * dashboard list as a user would. They scroll rows into view, tap them, and check which rows
 * appear, what they say, and which intent or screen each tap starts. Helpers look up the list
 * afresh on each call, find rows by action or header id, and advance the main looper's clock so
 * delayed work runs. Screens opened from a row are built with AppStart.follow and closed with
 * AppStart.finish, so MainActivity is paused and resumed as Android would do it.
 */
package com.beltevik.trekright;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.beltevik.trekright.UseCases.Datasets.Details.DatasetDetailActivity;
import com.beltevik.trekright.UseCases.Datasets.Installed.InstalledDatasetsActivity;
import com.beltevik.trekright.UseCases.Datasets.Welcome.DatasetCreditsActivity;
import com.beltevik.trekright.UseCases.Datasets.Welcome.NewsDatasetActivity;
import com.beltevik.trekright.UseCases.Datasets.Welcome.WelcomeDatasetActivity;
import com.beltevik.trekright.UseCases.Maps.Details.MapDetailsActivity;
import com.beltevik.trekright.UseCases.Maps.Installed.InstalledMapListActivity;
import com.beltevik.trekright.UseCases.PurgeData.PurgeUserDataWizardActivity;
import com.beltevik.trekright.UseCases.Routes.RouteListActivity;
import com.beltevik.trekright.UseCases.TabDashboard.adapter.TabDashboardAdapter;
import com.beltevik.trekright.UseCases.TabDashboard.items.SectionHeaderItem;
import com.beltevik.trekright.UseCases.UserDataWizard.UserDataWizardActivity;
import com.beltevik.trekright.activities.AboutActivity;
import com.beltevik.trekright.activities.AppCreditsActivity;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.activities.DisclaimerActivity;
import com.beltevik.trekright.activities.MainActivity;
import com.beltevik.trekright.activities.base.FragmentPushActivity;
import com.beltevik.trekright.activities.list.items.ListItem;
import com.beltevik.trekright.activities.lookups.SelectorFlagActivity;
import com.beltevik.trekright.fragments.category.CategoryListFragment2;
import com.beltevik.trekright.fragments.details.RouteSectionDetailsFragment;
import com.beltevik.trekright.fragments.details.RouteSummaryFragment;
import com.beltevik.trekright.fragments.map.MapTabFragment;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.lookup.CategoryHelper;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.Maps.Activator;
import com.beltevik.trekright.models.userdata.Route;
import com.trekopedia.trailsmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

import server.DatasetServer;

/** The dashboard tab (TabContainerFragment -> DashboardFragment -> DashboardListFragment) from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {
    private MainActivity main;

    private void startAtDashboard() {
        main = AppStart.startApp();
        // Each getNextStartedActivity call takes one intent off the queue, so the empty loop
        // drains it. Later checks of what a tap started then see only the tap's own intent.
        while (shadowOf(main).getNextStartedActivity() != null) { }   // what the start itself asked for
    }

    /** The dashboard list now shown (the tab builds a new one when MainActivity comes back to the front). */
    private RecyclerView list() {
        // Every helper goes through here rather than caching the list, so none of them keeps views
        // from a dashboard that was replaced.
        return main.getSupportFragmentManager().findFragmentByTag("Dashboard").getView().findViewById(R.id.recycler_view);
    }

    private TabDashboardAdapter adapter() {
        return (TabDashboardAdapter) list().getAdapter();
    }

    /**
     * Matches a ListItem by its action or a section header by its id, and returns -1 when no row
     * matches; tests use -1 to show a row is hidden. Because && binds tighter than ||, each cast
     * is guarded by its own instanceof test.
     */
    private int position(String id) {
        for (int i = 0; i < adapter().getItemCount(); i++) {
            Object item = adapter().getItem(i);
            if (item instanceof ListItem && id.equals(((ListItem) item).getAction())
                    || item instanceof SectionHeaderItem && id.equals(((SectionHeaderItem) item).getId())) return i;
        }
        return -1;
    }

    private String title(String id) {
        return ((ListItem) adapter().getItem(position(id))).getTitle();
    }

    private String subtitle(String id) {
        return ((ListItem) adapter().getItem(position(id))).subtitle;
    }

    private int firstVisible() {
        // findFirstVisibleItemPosition counts a partly scrolled-off top row as visible.
        return ((LinearLayoutManager) list().getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static void settle() {
        // Unlike AppStart.idle, this moves the paused looper's clock on by two seconds, so work
        // posted with a delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The user scrolls the row into view and taps it. */
    private View row(String id) {
        int p = position(id);
        assertTrue(id, p >= 0);
        // A RecyclerView keeps view holders only for rows it has laid out, so the row is scrolled
        // to and settled first. For an off-screen row, the lookup below would return null.
        list().scrollToPosition(p);
        settle();
        return list().findViewHolderForAdapterPosition(p).itemView;
    }

    private void tap(String id) {
        row(id).performClick();
        settle();
    }

    /** Taps the row: the screen it opens (for a result with requestCode, plainly for -1) comes up; the user goes back. */
    private Intent open(String id, Class<? extends Activity> screen, int requestCode) {
        tap(id);
        // The intent is peeked, not taken, because AppStart.follow needs it. A plain startActivity
        // also lands here, with request code -1, which is why -1 stands for a plain start.
        ShadowActivity.IntentForResult forResult = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(id, requestCode, forResult.requestCode);
        Activity opened = AppStart.follow(main);
        assertEquals(id, screen, opened.getClass());
        settle();   // the user looks at it
        // The intent is read after going back, so callers can still check the extras the row put
        // on it.
        back(opened);
        return opened.getIntent();
    }

    private void back(Activity opened) {
        // finish() comes first because AppStart.finish asserts the activity is finishing before
        // destroying it and bringing MainActivity back with any result.
        opened.finish();
        AppStart.finish(opened);
        settle();
    }

    private Intent started(String id) {
        tap(id);
        // The started intent is taken without building its activity, so MainActivity stays in
        // front for the next tap.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The user leaves the app with Back. */
    private void leaveApp() {
        main.onBackPressed();
        // AppStart.finish asserts that Back really finished MainActivity and then destroys it, so
        // the next startAtDashboard is a second start of the app.
        AppStart.finish(main);
    }

    /** Google Play's delivery of the app's main expansion file (the prebuilt map, stored); WorkManager set up as its provider would. */
    private static void putExpansionFile() throws Exception {
        MapsJobsTest.putObb();
        WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        AppStart.waitFor(() -> {
            // Each poll also runs two seconds of looper time on top of AppStart's short sleep, so
            // delayed list updates can appear.
            settle();
            return done.getAsBoolean();
        });
    }

    @Test
    public void cardsShowActiveDatasetRouteAndInstalledCounts() {
        startAtDashboard();
        int headers = 0;
        for (int i = 0; i < adapter().getItemCount(); i++) {
            if (adapter().getItem(i) instanceof SectionHeaderItem) headers++;
        }
        assertEquals(7, headers);
        assertTrue(title("current-dataset-context").startsWith("<strong>Sample Trail</strong><br>v1.0"));
        assertTrue(title("route-context").startsWith("<strong>" + RouteTracker.route.getName() + "</strong>"));
        assertNull(title("map-context"));   // no map is active on a first start: there is no summary to open
        tap("map-summary");
        assertNull(shadowOf(main).getNextStartedActivity());
        // The pattern is filled with "1" and "0": one installed dataset and no map.
        assertTrue(title("settings-context").endsWith(main.getString(R.string.pattern_N_datasets_and_M_maps, "1", "0")));
        // row() asserts that the row exists and binds its view, so the row without a map must
        // still lay out.
        row("map-context");   // the row without a map is drawn too
    }

    @Test
    public void expandedStateAndScrollPositionAreKeptForTheNextStart() {
        startAtDashboard();
        tap("manage-maps");
        View title = row("activeroute").findViewById(R.id.title);
        title.performClick();   // the route card collapses
        settle();
        // Collapsing removes the card's rows from the adapter, so its context row is no longer
        // found.
        assertEquals(-1, position("route-context"));
        tap("manage-maps");
        // top records the scroll state that must survive the restart, together with the collapsed
        // route card.
        int top = firstVisible();
        assertEquals(position("activemap"), top);

        leaveApp();
        startAtDashboard();
        settle();
        assertEquals(-1, position("route-context"));
        assertTrue(position("map-context") > 0);
        assertEquals(top, firstVisible());
    }

    @Test
    public void reloadsWhenMapsAreBeingInstalledAndInstalled() {
        startAtDashboard();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(main);
        // The flag is set before sending because the list reloads on the broadcast and reads the
        // flag at that moment.
        StoreApplication.getInstance().buildingMaps = true;   // as MainFragment.startMapsPrebuild announces it
        broadcasts.sendBroadcast(new Intent("apk_expansion_maps_installed"));
        settle();
        assertTrue(position("map-temp") > 0);
        assertEquals(-1, position("change-map"));
        StoreApplication.getInstance().buildingMaps = false;   // the installer's broadcast when done
        broadcasts.sendBroadcast(new Intent("apk_expansion_maps_installed"));
        settle();
        assertEquals(-1, position("map-temp"));
        assertTrue(position("change-map") > 0);
    }

    @Test
    public void quickLinksScrollButtonAndHelpIcon() {
        startAtDashboard();
        String[][] links = {{"manage-datasets", "currentdataset"}, {"manage-routes", "activeroute"}, {"manage-maps", "activemap"},
                {"manage-settings", "appsettings"}, {"manage-feedback", "feedback"}, {"manage-help", "gethelp"}};
        for (String[] link : links) {
            // Each link starts from the top, so any scroll seen is caused by the tap. The check is
            // that the link's section header becomes the first visible row.
            list().scrollToPosition(0);
            tap(link[0]);
            assertEquals(link[0], position(link[1]), firstVisible());
        }
        list().scrollToPosition(0);
        settle();
        View button = main.findViewById(R.id.floatingScrollButton);
        button.performClick();
        settle();
        // The floating button toggles: from the top it jumps to row 11, and pressed again it
        // returns to row 0.
        assertEquals(11, firstVisible());
        button.performClick();
        settle();
        assertEquals(0, firstVisible());

        row("activeroute").findViewById(R.id.help).performClick();
        Activity help = AppStart.follow(main);
        assertEquals(ContextHelpActivity.class, help.getClass());
        assertEquals("activeroute", help.getIntent().getStringExtra("resourceKey"));
    }

    @Test
    public void datasetCardActions() throws Exception {
        startAtDashboard();
        // Request code 5000 marks screens started for a result. The info, news, welcome and
        // credits pages open plainly, checked with -1.
        open("change-dataset", InstalledDatasetsActivity.class, 5000);
        Intent info = open("dataset-info", DatasetDetailActivity.class, -1);
        assertEquals("sampletrail", info.getStringExtra("item_id"));
        // The default of true means false must have been put there by the row, so the dataset is
        // treated as a local one.
        assertFalse(info.getBooleanExtra("item_source_remote", true));
        open("news", NewsDatasetActivity.class, -1);
        open("welcome", WelcomeDatasetActivity.class, -1);
        open("credits", DatasetCreditsActivity.class, -1);
        open("user-data", UserDataWizardActivity.class, 5000);
        open("clear-ratings", PurgeUserDataWizardActivity.class, 5000);

        // A local HTTP server serves the stub data for the update check. It is stopped in finally
        // even when the wait for the dialog times out.
        com.sun.net.httpserver.HttpServer server = DatasetServer.start(new File("stubs/data"), 8765);
        try {
            tap("check-updates");
            AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            server.stop(0);
        }
        String answer = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();   // the server's answer
        // Any answer other than the no-connection message shows that the request reached the
        // server.
        assertFalse(answer, answer.startsWith(main.getString(R.string.message_no_connection)));
    }

    @Test
    public void routeCardActions() {
        startAtDashboard();
        long routeId = RouteTracker.route.getId();
        open("change-route", RouteListActivity.class, -1);
        // The map push passes the route id under "ref_id", and the other two pushes under
        // "route_id".
        Object[][] pushed = {{"route-summary", RouteSummaryFragment.class, "route_id"},
                {"route-sections", RouteSectionDetailsFragment.class, "route_id"}, {"route-map", MapTabFragment.class, "ref_id"}};
        for (Object[] push : pushed) {
            Intent intent = started((String) push[0]);
            assertEquals(FragmentPushActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(push[1], intent.getSerializableExtra("fragment"));
            assertEquals(routeId, intent.getBundleExtra("fragmentArguments").getLong((String) push[2]));
        }

        tap("route-duplicate");   // the copy becomes the active route and its summary opens
        Route copy = RouteManager.loadActiveRoute();
        // The duplicate gets a new id and the original's name plus " copy", and it replaces the
        // original as the active route.
        assertNotEquals(routeId, (long) copy.getId());
        assertEquals(RouteManager.loadRoute(routeId).getName() + " copy", copy.getName());
        // The tap also started the copy's summary, which follow builds here.
        Activity summary = AppStart.follow(main);
        assertEquals((long) copy.getId(), summary.getIntent().getBundleExtra("fragmentArguments").getLong("route_id"));
    }

    @Test
    public void mapCardActions() throws Exception {
        putExpansionFile();   // the start installs its map, the first installed map becomes the active one
        startAtDashboard();
        // Both checks are needed, because position alone would pass while the untitled waiting row
        // is shown.
        waitFor(() -> position("map-context") >= 0 && title("map-context") != null);   // the wait row shows until the build ends
        assertTrue(title("map-context").startsWith("<strong>Sample Valley</strong>"));
        assertTrue(title("settings-context").endsWith(main.getString(R.string.pattern_N_datasets_and_M_maps, "1", "1")));
        assertEquals("samplevalley", open("map-summary", MapDetailsActivity.class, -1).getStringExtra("item_id"));
        open("change-map", InstalledMapListActivity.class, 5010);
    }

    @Test
    public void settingsCardActions() {
        startAtDashboard();
        int units = UnitFormatter.getLocaleType();
        tap("toggle-metric");
        assertNotEquals(units, UnitFormatter.getLocaleType());
        // Worked example: with locale type 0 before the tap, the subtitle must show
        // label_units_imperial; with any other value, label_units_metric.
        assertEquals(main.getString(units == 0 ? R.string.label_units_imperial : R.string.label_units_metric), subtitle("toggle-metric"));

        tap("auto-updates");
        // Reading with a default of true means false can only come from the tap having written it.
        assertFalse(main.getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0).getBoolean("DB_AUTO_UPDATE", true));
        assertEquals(main.getString(R.string.label_disabled), subtitle("auto-updates"));

        Intent location = started("location-service");   // location is on, the app may not use it yet
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, location.getAction());
        assertEquals("package:" + main.getPackageName(), location.getDataString());
        // With the device's location switch off, the same row sends the user to the location
        // source settings instead of the app's details page.
        shadowOf(main.getSystemService(LocationManager.class)).setLocationEnabled(false);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started("location-service").getAction());   // the device's switch first

        open("about-app", AboutActivity.class, -1);
        open("app-credits", AppCreditsActivity.class, -1);
        open("app-legalese", DisclaimerActivity.class, -1);
    }

    @Test
    public void feedbackAndHelpActions() {
        startAtDashboard();
        // Both rows wrap an ACTION_SEND mail in a chooser, with the same recipient.
        for (String id : new String[]{"send-feedback", "email"}) {
            Intent chooser = started(id);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertArrayEquals(new String[]{"feedback@trails.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        }
        assertEquals("market://details?id=" + main.getPackageName(), started("rate-us").getDataString());
        assertEquals("http://trails.example", started("website").getDataString());

        Intent start = started("getting-started");
        assertEquals(CategoryListFragment2.class, start.getSerializableExtra("fragment"));
        // Getting started pushes the category list for the first category, whose id travels as
        // "cat_id".
        assertEquals((long) CategoryHelper.getFirstCategory().getId(), start.getBundleExtra("fragmentArguments").getLong("cat_id"));
    }

    @Test
    public void flagResultSetsTheRouteFlag() {
        startAtDashboard();
        long routeId = RouteTracker.route.getId();
        // The picker is started for a result with request code 1001, so follow records it as a
        // for-result link and its result reaches MainActivity.
        main.startActivityForResult(new Intent(main, SelectorFlagActivity.class).putExtra("kind", "route"), 1001);
        Activity picker = AppStart.follow(main);
        ListView flags = picker.findViewById(R.id.list);
        // The click must finish the picker, since AppStart.finish asserts the picker is finishing
        // before passing its result on.
        shadowOf(flags).performItemClick(1);
        AppStart.finish(picker);
        // Worked example: picking list position 1 is expected to leave flag id 2 on the route that
        // was active.
        assertEquals(2L, (long) RouteManager.loadRoute(routeId).getFlagId());
    }
}
