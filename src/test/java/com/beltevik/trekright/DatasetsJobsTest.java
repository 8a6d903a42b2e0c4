/*
 * Drives the dataset screens end to end under Robolectric and checks what lands in storage,
 * preferences and the shown views. Each test starts the app through AppStart and walks from the
 * dashboard into the installed and online dataset lists. An HTTP server serving stubs/data is
 * started before each test and stopped after it, so online lists, downloads and update checks read
 * from it. openInstalled fills the main and installed fields that openOnline and
 * installedWithLakeLoop then follow screens from, so openOnline must run after it. The last tests
 * call the models directly to check version ordering and the filter rules.
 */
package com.beltevik.trekright;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevik.trekright.Generic.Records.Activities.RecordListActivity;
import com.beltevik.trekright.UseCases.Datasets.Details.DatasetDetailActivity;
import com.beltevik.trekright.UseCases.Datasets.Installed.InstalledDatasetsActivity;
import com.beltevik.trekright.UseCases.Datasets.Online.RemoteDatasetsListActivity;
import com.beltevik.trekright.UseCases.Datasets.Welcome.NewsDatasetActivity;
import com.beltevik.trekright.UseCases.Datasets.Welcome.WelcomeDatasetActivity;
import com.beltevik.trekright.activities.FilterActivity;
import com.beltevik.trekright.activities.MainActivity;
import com.beltevik.trekright.activities.base.FragmentPushActivity;
import com.beltevik.trekright.activities.list.items.ListItem;
import com.beltevik.trekright.filter.RecordItem;
import com.beltevik.trekright.fragments.category.ReferenceItemFragment;
import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.helpers.classes.MapItem;
import com.beltevik.trekright.models.Datasets.Activator;
import com.beltevik.trekright.models.Datasets.Dataset;
import com.beltevik.trekright.models.Datasets.DatasetMetadata;
import com.beltevik.trekright.models.Datasets.InstalledProvider;
import com.beltevik.trekright.models.Datasets.Installer;
import com.sun.net.httpserver.HttpServer;
import com.trekopedia.trailsmart.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import server.DatasetServer;

/** Dataset jobs from the app's start, against the dataset server stand-in (stubs/server) on the manifest's port. */
@RunWith(RobolectricTestRunner.class)
public class DatasetsJobsTest {
    /**
     * A new server per test, set by startServer; serverDownEndsInTheErrorPaths stops it part-way
     * to make requests fail.
     */
    private HttpServer server;
    /**
     * Set by openInstalled, or directly by tests that start the app themselves; helpers and tests
     * read it to follow screens started from the dashboard.
     */
    private MainActivity main;
    /**
     * Set by openInstalled; openOnline clicks its header button and installedWithLakeLoop returns
     * it once it has reloaded.
     */
    private InstalledDatasetsActivity installed;

    /**
     * Loops until start returns a server; a BindException means the port is still taken, so it
     * sleeps 100 ms and tries again, while any other exception ends the setup at once.
     */
    @Before
    public void startServer() throws Exception {
        // other test runs on this machine may hold the port for a while
        for (int i = 0; server == null; i++) {
            try {
                server = DatasetServer.start(new File("stubs/data"), 8765);
            } catch (java.net.BindException e) {
                // i reaches 600 only after 600 failed binds and 600 sleeps of 100 ms, so the wait
                // is capped near 60 seconds before the bind error is rethrown.
                if (i == 600) throw e;
                Thread.sleep(100);
            }
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Linear scan of the adapter for the ListItem whose id equals the given id; returns -1 when
     * the id is not listed, and callers pass that on as an index unchecked.
     */
    private static int position(RecordListActivity<?> list, String id) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (id.equals(((ListItem) list.getAdapter().getItem(i)).getId())) return i;
        }
        return -1;
    }

    /**
     * Expects the id to be listed, because position's result goes straight to getItem; the row is
     * cast to RecordItem to read its download state.
     */
    private static RecordItem.DownloadState state(RecordListActivity<?> list, String id) {
        return ((RecordItem) list.getAdapter().getItem(position(list, id))).getStatus();
    }

    /** App start; the dashboard's "change dataset" row opens the installed datasets. */
    private InstalledDatasetsActivity openInstalled() {
        main = AppStart.startApp();
        AppStart.tapDashboard(main, "change-dataset");
        // Keeps the followed screen in the field as well as returning it, so openOnline and
        // installedWithLakeLoop can reach it without a parameter.
        return installed = AppStart.follow(main);
    }

    /** The installed list's header button opens the online list, which loads the server's list. */
    private RemoteDatasetsListActivity openOnline() {
        installed.findViewById(R.id.buttonMore).performClick();
        RemoteDatasetsListActivity online = AppStart.follow(installed);
        // The list fills asynchronously from the server, so the wait polls for both entries the
        // tests look up, lakeloop and sampletrail.
        AppStart.waitFor(() -> online.getAdapter().getItemCount() == 2);
        return online;
    }

    /** Clicks the row's action button (Download / Update) and waits until the progress dialog closes. */
    private static ProgressDialog download(RemoteDatasetsListActivity online, String id) {
        // The action click shows a progress dialog at once; it is taken as the latest dialog right
        // away so the wait can poll it until the download completes.
        online.onActionClick(position(online, id));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        AppStart.waitFor(() -> !progress.isShowing());
        return progress;
    }

    /** Downloads Lake Loop from the online list and goes back to the installed list, which reloads. */
    private InstalledDatasetsActivity installedWithLakeLoop() {
        openInstalled();
        RemoteDatasetsListActivity online = openOnline();
        download(online, "lakeloop");
        // Back from the online list, then AppStart.finish, returns to the installed list, which
        // reloads and so includes the new dataset.
        online.onBackPressed();
        AppStart.finish(online);
        return installed;
    }

    /**
     * Returns null until an alert has been shown, which is why the waiting tests check for null
     * before reading its message or buttons.
     */
    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Reads the message text that Robolectric's shadow recorded for the dialog.
     */
    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void chooseInstalledDatasetActivatesItAndOpensItsWelcomePage() throws Exception {
        InstalledDatasetsActivity list = installedWithLakeLoop();
        // Two datasets: sampletrail, already installed at start, and lakeloop, just downloaded.
        assertEquals(2, list.getAdapter().getItemCount());
        list.onItemClick(null, position(list, "lakeloop"));
        list.onBackPressed();
        AppStart.finish(list);

        // Choosing a row and leaving the list makes it active both in the Activator's stored id
        // and in the application's in-memory dataset; main then starts the welcome screen.
        assertEquals("lakeloop", Activator.activeDatasetId(main));
        assertEquals("lakeloop", StoreApplication.getInstance().getActiveDataset().datasetId);
        WelcomeDatasetActivity welcome = AppStart.follow(main);
        // A second of main-looper time lets the welcome fragment load its HTML into the WebView
        // before the last loaded data is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView page = (WebView) welcome.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Welcome to the Lake Loop"));
    }

    @Test
    public void detailsShowMetadataAndLogo() {
        InstalledDatasetsActivity list = openInstalled();
        list.onInfoClick(position(list, "sampletrail"));
        DatasetDetailActivity details = AppStart.follow(list);
        assertEquals("TrekRight", ((TextView) details.findViewById(R.id.textValue2)).getText().toString());
        // The version line starts with "v1.0 - "; the update tests assert that the server's
        // sampletrail is 1.1, so the installed copy is the older one.
        assertTrue(((TextView) details.findViewById(R.id.textValue1)).getText().toString().startsWith("v1.0 - "));
        assertNotNull(((ImageView) details.findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void deleteRemovesADatasetButNeverTheLastOne() throws Exception {
        InstalledDatasetsActivity list = installedWithLakeLoop();
        // A long press starts selection mode, the delete action asks for confirmation, and the
        // positive button deletes; each idle lets the dialog show or the deletion run before the
        // next step.
        list.onItemLongClick(position(list, "lakeloop"));
        list.onActionItemClicked(null, new RoboMenuItem(R.id.action_delete));
        AppStart.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertNull(new InstalledProvider(list).getItem("lakeloop"));
        assertEquals(1, list.getAdapter().getItemCount());

        // Now sampletrail is the last dataset, so delete shows the at-least-one message instead of
        // a confirmation and leaves it installed.
        list.onItemLongClick(position(list, "sampletrail"));
        list.onActionItemClicked(null, new RoboMenuItem(R.id.action_delete));
        AppStart.idle();
        assertEquals(list.getString(R.string.message_datasets_at_least_one), message(latestAlert()));
        assertNotNull(new InstalledProvider(list).getItem("sampletrail"));
    }

    @Test
    public void filterByTypeIsSavedAsJsonAndNarrowsTheList() throws Exception {
        InstalledDatasetsActivity list = installedWithLakeLoop();
        list.findViewById(R.id.filter_btn).performClick();
        FilterActivity filter = AppStart.follow(list);
        ListView rows = filter.findViewById(R.id.list);
        // Index of the type row titled Walking, found by scanning the filter list's MapItem
        // titles.
        int walking = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if ("Walking".equals(((MapItem) rows.getItemAtPosition(i)).title)) walking = i;
        }
        rows.performItemClick(null, walking, walking);
        filter.onBackPressed();
        AppStart.finish(filter);

        // Leaving the filter screen saves the chosen types as JSON under the "Datasets.Installed"
        // path; the reloaded list keeps only lakeloop, at row 0.
        assertTrue(new String(Files.readAllBytes(Paths.get(AppStorage.getJsonPath("Datasets.Installed")))).contains("\"types\":[\"Walking\"]"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(0, position(list, "lakeloop"));
    }

    @Test
    public void onlineListShowsStatesAndDownloadInstalls() throws Exception {
        openInstalled();
        RemoteDatasetsListActivity online = openOnline();
        assertEquals(RecordItem.DownloadState.Download, state(online, "lakeloop"));
        // Download means not installed; Update means installed at an older version than the
        // server's, as sampletrail is at 1.0 against the server's 1.1.
        assertEquals(RecordItem.DownloadState.Update, state(online, "sampletrail"));
        assertNotNull(((RecordItem) online.getAdapter().getItem(position(online, "lakeloop"))).getBadge());

        ProgressDialog progress = download(online, "lakeloop");
        // A progress of 100 shows the dialog ran to the end rather than closing early.
        assertEquals(100, progress.getProgress());
        assertNotNull(new InstalledProvider(online).getItem("lakeloop"));
        // The row turns Installed only after the list refreshes asynchronously, so this is awaited
        // rather than asserted at once.
        AppStart.waitFor(() -> state(online, "lakeloop") == RecordItem.DownloadState.Installed);
    }

    @Test
    public void onlineUpdateReplacesTheDatasetAndOpensItsNews() throws Exception {
        openInstalled();
        RemoteDatasetsListActivity online = openOnline();
        download(online, "sampletrail");

        // The update goes through the same action button; afterwards the stored version is 1.1 and
        // the news screen is started for that dataset id.
        assertEquals("1.1", new InstalledProvider(online).getItem("sampletrail").getDatasetVersionFull());
        Intent news = shadowOf(online).getNextStartedActivity();
        assertEquals(NewsDatasetActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("sampletrail", news.getStringExtra("datasetId"));
        AppStart.waitFor(() -> state(online, "sampletrail") == RecordItem.DownloadState.Installed);
    }

    @Test
    public void serverDownEndsInTheErrorPaths() throws Exception {
        openInstalled();
        RemoteDatasetsListActivity online = openOnline();
        // From here every request fails; the online list and then the dashboard's update check
        // must show their error paths.
        server.stop(0);
        // the list reloads when the user comes back to it (here from its filter screen)
        online.findViewById(R.id.filter_btn).performClick();
        FilterActivity filter = AppStart.follow(online);
        filter.onBackPressed();
        AppStart.finish(filter);
        // The reload fails, so the list ends up empty rather than keeping the two earlier rows.
        AppStart.waitFor(() -> online.getAdapter().getItemCount() == 0);

        online.onBackPressed();
        AppStart.finish(online);
        installed.onBackPressed();
        AppStart.finish(installed);
        AppStart.tapDashboard(main, "check-updates");
        // A prefix match, so any text the app adds after the no-connection message does not
        // matter.
        AppStart.waitFor(() -> latestAlert() != null && message(latestAlert()).startsWith(main.getString(R.string.message_no_connection)));
    }

    @Test
    public void updateCheckDownloadsAndReopensTheActiveDataset() throws Exception {
        main = AppStart.startApp();
        Dataset before = StoreApplication.getInstance().getActiveDataset();
        AppStart.tapDashboard(main, "check-updates");
        // The alert appears only after the server answers, so the wait polls until its positive
        // button exists and carries the Update label.
        AppStart.waitFor(() -> latestAlert() != null && latestAlert().getButton(DialogInterface.BUTTON_POSITIVE) != null
                && latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().equals(main.getString(R.string.button_update)));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        AppStart.waitFor(() -> !progress.isShowing());

        assertEquals(100, progress.getProgress());
        Dataset after = StoreApplication.getInstance().getActiveDataset();
        // The active dataset is replaced by a new object loaded at 1.1, not changed in place.
        assertNotSame(before, after);
        assertEquals("1.1", after.getMetadata().getDatasetVersionFull());
        assertEquals(NewsDatasetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoUpdatePromptAsksOnceAndTurnsTheChecksOn() throws Exception {
        main = AppStart.startApp();
        // Five minutes of main-looper time let the delayed auto-update prompt show; accepting it
        // stores DB_AUTO_UPDATE as true in the app's preferences file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(main.getString(R.string.message_app_content_updates_enable), message(latestAlert()));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        SharedPreferences prefs = main.getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("DB_AUTO_UPDATE", false));
    }

    @Test
    public void welcomePageLinkOpensTheReferenceItem() {
        main = AppStart.startApp();
        AppStart.tapDashboard(main, "welcome");
        WelcomeDatasetActivity welcome = AppStart.follow(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView page = (WebView) welcome.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Welcome to the Sample Trail"));

        String link = html.replaceAll("(?s).*href=\"(camino://reference/\\d+)\".*", "$1");
        // true means the app's WebViewClient handles the link itself; it pushes
        // ReferenceItemFragment with the link's number as item_id.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        Intent pushed = shadowOf(welcome).getNextStartedActivity();
        assertEquals(FragmentPushActivity.class.getName(), pushed.getComponent().getClassName());
        assertEquals(ReferenceItemFragment.class, pushed.getSerializableExtra("fragment"));
        assertEquals(3L, pushed.getBundleExtra("fragmentArguments").getLong("item_id"));
    }

    @Test
    public void versionsCompareAsNumbers() {
        // Versions compare as numbers, part by part: 1.9 is older than 1.10 because 9 < 10, even
        // though "9" sorts after "10" as text; an equal version is not older.
        assertTrue(version("1", "9").isOlderThan(version("1", "10")));
        assertTrue(version("1", "10").isOlderThan(version("2", "0")));
        assertFalse(version("2", "0").isOlderThan(version("1", "10")));
        assertFalse(version("1", "1").isOlderThan(version("1", "1")));
    }

    private static DatasetMetadata version(String major, String minor) {
        // Builds metadata from minimal JSON holding only ver_major and ver_minor, both as strings.
        return DatasetMetadata.load("{\"ver_major\":\"" + major + "\",\"ver_minor\":\"" + minor + "\"}");
    }

    /**
     * Joins the reference ids with no separator, so "" means nothing passed and "sampletrail"
     * means exactly that dataset.
     */
    private static String ids(List<DatasetMetadata> datasets) {
        StringBuilder ids = new StringBuilder();
        for (DatasetMetadata m : datasets) ids.append(m.getReference_id());
        return ids.toString();
    }

    @Test
    public void filtersNeedEveryKeywordAndAListedTypeAndRegion() throws Exception {
        StoreApplication app = StoreApplication.getInstance();
        // Installs the bundled dataset, so the installed list holds sampletrail only; that is why
        // the installed expectation is the online one with lakeloop removed.
        new Installer(app).installPrebuild();
        // Every keyword must match, since hiking with lake lets nothing through; a dataset also
        // needs its region in regions and its type in types.
        String[][] cases = {   // filter, the server's datasets it lets through
                {"{\"keywords\":[\"hiking\",\"sample\"]}", "sampletrail"},
                {"{\"keywords\":[\"hiking\",\"lake\"]}", ""},
                {"{\"regions\":[\"Lake District\"],\"types\":[\"Walking\",\"Hiking\"]}", "lakeloop"},
        };
        for (String[] c : cases) {
            // The same filter JSON goes to both saved filter files, so the online and installed
            // providers judge by the same rules.
            for (String list : new String[]{"Datasets.Online", "Datasets.Installed"}) {
                try (FileWriter w = new FileWriter(AppStorage.getJsonPath(list))) {
                    w.write(c[0]);
                }
            }
            // A one-element array lets the callback lambda hand back its list; it stays null until
            // the callback runs, which waitFor polls for.
            @SuppressWarnings("unchecked") List<DatasetMetadata>[] result = new List[1];
            app.getRemoteProvider().getList((e, list) -> result[0] = list);
            AppStart.waitFor(() -> result[0] != null);
            // The filter JSON is the assertion message, so a failure names the case.
            assertEquals(c[0], c[1], ids(result[0]));
            assertEquals(c[0], c[1].replace("lakeloop", ""), ids(new InstalledProvider(app).getFilteredDatasets()));
        }
    }
}
