/*
 * Tests the app's start sequence and the jobs of its main screen under Robolectric: first-run
 * disclaimer handling, the choice between datasets, the five tabs and back navigation, the options
 * menu, about, credits, help with the feedback mail, and the crash handler. Most tests begin with
 * AppStart.startApp and then act as a user would, taking each started activity with
 * AppStart.follow and ending it with AppStart.finish. Small helpers read the app's preferences
 * file, pick an options-menu item and press a dialog's positive button. Expected values come from
 * the built-in sample dataset.
 */
package com.beltevik.trekright;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;


import com.beltevik.trekright.UseCases.Datasets.Installed.InstalledDatasetsActivity;
import com.beltevik.trekright.UseCases.Datasets.Welcome.WelcomeDatasetActivity;
import com.beltevik.trekright.UseCases.PurgeData.PurgeUserDataWizardActivity;
import com.beltevik.trekright.activities.AboutActivity;
import com.beltevik.trekright.activities.AppCreditsActivity;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.activities.DisclaimerActivity;
import com.beltevik.trekright.activities.MainActivity;
import com.beltevik.trekright.activities.MoreAppsActivity;
import com.beltevik.trekright.activities.SplashActivity;
import com.beltevik.trekright.fragments.reference.StackFragment;
import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.helpers.Navigation;
import com.beltevik.trekright.helpers.lookup.RankHelper;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.Datasets.Activator;
import com.beltevik.trekright.models.Datasets.Dataset;
import com.beltevik.trekright.models.userdata.ItemRank;
import com.trekopedia.trailsmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The start of the app and its main screen, about, help and feedback: issue [E]. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Reads the preferences file the app writes (mode 0 is MODE_PRIVATE); the tests check the
     * accepted disclaimer version in it.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);
    }

    /** Picks an options-menu item of the main screen, as the user does. */
    private static void menu(MainActivity main, int id) {
        // findItem returns null when the id is not in the menu, which the assertion turns into a
        // named failure.
        MenuItem item = AppStart.optionsMenu(main).findItem(id);
        assertNotNull("item not in the menu", item);
        AppStart.pick(main, item);
    }

    /** Taps the positive button of the dialog on screen. */
    private static void positive() {
        // Only the latest dialog is used; it may be a framework or an AppCompat AlertDialog, which
        // share no type, hence the two casts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        // Lets the work the button posts run before the caller asserts.
        AppStart.idle();
    }

    @Test
    public void firstStartDeclineClosesTheApp() {
        Activity splash = AppStart.launch();
        // A first launch goes from the splash screen to the disclaimer, which loads its page from
        // the app's assets.
        DisclaimerActivity disclaimer = AppStart.follow(splash);
        assertEquals("file:///android_asset/disclaimer.html",
                shadowOf((WebView) disclaimer.findViewById(R.id.webview)).getLastLoadedUrl());
        // the first-run set-up ran when the screen opened: storage permission asked, built-in dataset installed
        assertEquals(877, shadowOf(disclaimer).getLastRequestedPermission().requestCode);
        assertTrue(new File(AppStorage.getPediaDbPath("sampletrail")).exists());

        // Declining is the back key: once the disclaimer is finished, the splash screen must be
        // finishing too and no accepted version is stored.
        disclaimer.onBackPressed();
        AppStart.finish(disclaimer);
        assertTrue(splash.isFinishing());
        assertNull(prefs().getString("accepted_ver_disclaimer", null));
    }

    @Test
    public void firstStartAcceptedGoesOnWithTheWelcomePageAndALaterStartSkipsTheDisclaimer() {
        List<Class<?>> screens = new ArrayList<>();
        // Records the class of each screen the start reports, in order.
        AppStart.onScreen = a -> screens.add(a.getClass());
        try {
            AppStart.startApp();
        } finally {
            AppStart.onScreen = a -> { };
        }
        // An accepted first start passes through the welcome page of the built-in dataset before
        // the main screen.
        assertEquals(List.of(SplashActivity.class, DisclaimerActivity.class, WelcomeDatasetActivity.class, MainActivity.class), screens);
        assertEquals("3.80", prefs().getString("accepted_ver_disclaimer", null));
        assertEquals("sampletrail", Activator.selectedDatasetId(RuntimeEnvironment.getApplication()));

        // With the version now stored, a new launch goes from the splash screen straight to the
        // main screen.
        assertTrue(AppStart.follow(AppStart.launch()) instanceof MainActivity);
    }

    @Test
    public void withTwoDatasetsTheUsersChoiceIsActivated() throws Exception {
        // a second dataset is already on the device
        File lake = new File(AppStorage.getDatasetDir("lakeloop"));
        // Copies the stub dataset's files into the device's dataset folder before the app starts,
        // so the app finds two datasets.
        for (File f : new File("stubs/data/datasets/lakeloop").listFiles()) {
            Files.copy(f.toPath(), new File(lake, f.getName()).toPath());
        }
        // With two datasets the start stops at the installed-datasets list.
        InstalledDatasetsActivity list = (InstalledDatasetsActivity) AppStart.start();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Taps every row whose text names the copied dataset.
            if (list.getAdapter().getItem(i).toString().contains("lakeloop")) list.onItemClick(null, i);
        }
        // Leaving the list with back hands control to the splash screen that started it, which
        // then shows the welcome page of the chosen dataset.
        list.onBackPressed();
        Activity splash = AppStart.parentOf(list);
        AppStart.finish(list);

        assertEquals("lakeloop", Activator.selectedDatasetId(splash));
        WelcomeDatasetActivity welcome = AppStart.follow(splash);
        assertEquals("lakeloop", welcome.getIntent().getStringExtra(WelcomeDatasetActivity.EXTRA_DATASET_ID));
        // After the welcome page the flow reaches the main screen.
        assertTrue(AppStart.follow(splash) instanceof MainActivity);
    }

    @Test
    public void mainScreenSwitchesItsFiveTabsAndBackPopsTheTabStackThenLeaves() {
        MainActivity main = AppStart.startApp();
        TabHost host = main.findViewById(android.R.id.tabhost);
        assertEquals(5, host.getTabWidget().getTabCount());
        // Tags in tab order: clicking the i-th tab view must make tags[i] current and its stack
        // fragment visible.
        String[] tags = {"tab_dashboard", "tab_trail", "tab_map", "tab_compass", "tab_pedia"};
        for (int i = 0; i < tags.length; i++) {
            host.getTabWidget().getChildTabViewAt(i).performClick();
            AppStart.idle();
            assertEquals(tags[i], host.getCurrentTabTag());
            assertTrue(main.findStackFragmentByTag(tags[i]).isVisible());
        }

        // Any stored reference item will do; opening it as a pedia entry pushes it onto the pedia
        // tab's stack.
        Long id = ReferenceItemHelper.getReferenceItemDao().loadAll().get(0).getId();
        Navigation.showPediaEntry(main, id);
        AppStart.idle();
        StackFragment pedia = main.findStackFragmentByTag("tab_pedia");
        int depth = pedia.getFragmentStack().size();
        // Back pops one fragment from the current tab's stack rather than leaving the screen.
        main.onBackPressed();
        AppStart.idle();
        assertEquals(depth - 1, pedia.getFragmentStack().size());
        // The loop stops as soon as the stack is empty, so the assertion holds only if back on the
        // bottom fragment itself closes the screen.
        while (!main.isFinishing() && pedia.getFragmentStack().size() > 0) {
            main.onBackPressed();
            AppStart.idle();
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void result5000ReloadsTheDataset() {
        MainActivity main = AppStart.startApp();
        // Kept to compare identity: the reload must put a new Dataset object in place with the
        // same id.
        Dataset before = StoreApplication.getInstance().getActiveDataset();
        AppStart.tapDashboard(main, "clear-ratings");
        PurgeUserDataWizardActivity wizard = AppStart.follow(main);
        wizard.findViewById(R.id.buttonNext).performClick();
        positive();
        // The wizard finishes after the dialog's work completes, so the test waits for it before
        // handing it back with finish.
        AppStart.waitFor(wizard::isFinishing);
        AppStart.finish(wizard);
        Dataset after = StoreApplication.getInstance().getActiveDataset();
        assertNotSame(before, after);
        assertEquals("sampletrail", after.datasetId);
    }

    @Test
    public void optionsMenuJoinsMainFragmentsHandlers() {
        MainActivity main = AppStart.startApp();
        // Every listed item must be in the options menu the main screen builds.
        for (int id : new int[]{R.id.action_update_content, R.id.action_help, R.id.action_rate_us, R.id.action_more_apps,
                R.id.action_clear_all_ratings, R.id.action_offline_maps, R.id.action_about, R.id.action_disclaimer}) {
            assertNotNull(AppStart.optionsMenu(main).findItem(id));
        }
        // One rating is stored so that clearing can be seen to remove it.
        RankHelper.getItemRankDao().insert(new ItemRank(null, 1L, 1L));
        menu(main, R.id.action_clear_all_ratings);
        positive();
        assertEquals(0, RankHelper.loadRanks().size());

        menu(main, R.id.action_offline_maps);
        // Offline maps starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        // no store app runs here: the intent sent is the result
        menu(main, R.id.action_rate_us);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.trekopedia.trailsmart"), market.getData());

        menu(main, R.id.action_more_apps);
        // The more-apps screen hands off to a store search and finishes itself at once.
        MoreAppsActivity more = AppStart.follow(main);
        Intent store = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://search?q=pub%3ATrekRight"), store.getData());
        assertTrue(more.isFinishing());
    }

    @Test
    public void aboutShowsAppAndDatasetVersionsAndProjectValues() {
        MainActivity main = AppStart.startApp();
        menu(main, R.id.action_about);
        AboutActivity about = AppStart.follow(main);
        // Project, version, dataset, web and mail texts come from the app's build and the sample
        // dataset.
        assertEquals("TrekRight", ((TextView) about.findViewById(R.id.textProject)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.textVersion)).getText().toString().contains("3.80 - b304"));
        assertTrue(((TextView) about.findViewById(R.id.textDataVersion)).getText().toString().startsWith("Sample Trail: "));
        assertEquals("trails.example", ((TextView) about.findViewById(R.id.textWeb)).getText().toString());
        assertEquals("feedback@trails.example", ((TextView) about.findViewById(R.id.textEmail)).getText().toString());
    }

    @Test
    public void appCreditsAndTheDisclaimerViewOnly() {
        MainActivity main = AppStart.startApp();
        AppStart.tapDashboard(main, "app-credits");
        AppCreditsActivity credits = AppStart.follow(main);
        assertTrue(((TextView) credits.findViewById(R.id.textCredits)).getText().length() > 0);
        credits.onBackPressed();
        AppStart.finish(credits);

        menu(main, R.id.action_disclaimer);
        DisclaimerActivity disclaimer = AppStart.follow(main);
        // Opened from the menu, the disclaimer's start button reads Close and no permission is
        // requested, unlike on a first start.
        Button close = disclaimer.findViewById(R.id.buttonStart);
        assertEquals(disclaimer.getString(R.string.button_close), close.getText().toString());
        assertNull(shadowOf(disclaimer).getLastRequestedPermission());
        close.performClick();
        AppStart.finish(disclaimer);
        // Closing it leaves the main screen running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void helpPagesAndTheFeedbackMailWithAScreenshot() throws Exception {
        MainActivity main = AppStart.startApp();
        menu(main, R.id.action_help);
        ContextHelpActivity help = AppStart.follow(main);
        // The general help page comes from the menu's own help item.
        assertEquals("file:///android_asset/help.html", shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
        help.findViewById(R.id.btnClose).performClick();
        AppStart.finish(help);

        // the pedia screen's own help item: a screenshot first, then its page
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        // The pedia screen's help item is told apart by its title and Menu.NONE id.
        AppStart.pick(main, helpItem(main));
        help = AppStart.follow(main);
        String page = shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/Help/trekopediacategorieslisting.html", page);
        // Strips the asset URL prefix to open the same file through the AssetManager; read returns
        // -1 only for an empty file.
        try (InputStream in = help.getAssets().open(page.substring("file:///android_asset/".length()))) {
            assertTrue(in.read() >= 0);
        }

        help.findViewById(R.id.fab).performClick();
        // The started intent carries the mail intent in its EXTRA_INTENT extra.
        Intent mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@trails.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Uri shot = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The screenshot is shared through the app's content provider, and the file behind it must
        // not be empty.
        assertEquals("com.trekopedia.trailsmart.provider", shot.getAuthority());
        assertTrue(shot.getPath().endsWith("/Temp/screenshot.jpg"));
        assertTrue(new File(AppStorage.getScreenshotPath()).length() > 0);
    }

    /**
     * Returns the item titled Help whose id is Menu.NONE, unlike the menu's own help item, which
     * has a resource id.
     */
    private static MenuItem helpItem(MainActivity main) {
        Menu menu = AppStart.optionsMenu(main);
        for (int i = 0; i < menu.size(); i++) {
            if ("Help".equals(menu.getItem(i).getTitle().toString()) && menu.getItem(i).getItemId() == Menu.NONE) return menu.getItem(i);
        }
        throw new AssertionError("no screen help item");
    }

    @Test
    public void crashHandlerWritesItsReport() throws Exception {
        AppStart.startApp();
        // Calls the installed default handler directly, as a crash on this thread would.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("test crash"));
        // Lists the files starting with crash in the folder getMapPath gives for an empty name;
        // exactly one report must be there.
        File[] reports = new File(AppStorage.getMapPath("")).listFiles((dir, name) -> name.startsWith("crash"));
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()));
        assertTrue(report.contains("IllegalStateException: test crash"));
        // The report also records the current tab, here the dashboard the app opens on.
        assertTrue(report.contains("tab_dashboard"));
    }
}
