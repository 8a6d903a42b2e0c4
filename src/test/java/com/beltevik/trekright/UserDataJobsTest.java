/*
 * Drives the export, import and purge wizards from the dashboard the way a user would, using
 * Robolectric. Before each test the app is seeded with notes, flags, a favourite, ratings, a
 * flagged active route and three preferences. The helpers all act on the wizard held in a shared
 * field: page, row, next and summary read or advance its ViewPager, and pick answers the wizard's
 * pending picker request with a file. The round-trip test compares a sorted text snapshot from
 * userData taken before the export with one taken after the purge and the import. After each step
 * the helpers settle the main looper, so posted work has finished before anything is asserted.
 */
package com.beltevik.trekright;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltevik.trekright.UseCases.PurgeData.PurgeUserDataWizardActivity;
import com.beltevik.trekright.UseCases.UserDataWizard.UserDataExporter;
import com.beltevik.trekright.UseCases.UserDataWizard.UserDataWizardActivity;
import com.beltevik.trekright.UseCases.UserDataWizard.WizardState;
import com.beltevik.trekright.activities.MainActivity;
import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.drawable.IconDrawable;
import com.beltevik.trekright.helpers.lookup.FlagHelper;
import com.beltevik.trekright.helpers.lookup.ItemFavoriteHelper;
import com.beltevik.trekright.helpers.lookup.NoteHelper;
import com.beltevik.trekright.helpers.lookup.RankHelper;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.ItemFavorite;
import com.beltevik.trekright.models.userdata.ItemFlag;
import com.beltevik.trekright.models.userdata.ItemNote;
import com.beltevik.trekright.models.userdata.ItemRank;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.models.userdata.RouteItem;
import com.beltevik.trekright.models.userdata.RouteStage;
import com.trekopedia.trailsmart.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.zip.ZipFile;

import server.DatasetServer;

/** The user-data wizards (export, import, purge) opened from the dashboard after the app's start, with some user data. */
@RunWith(RobolectricTestRunner.class)
public class UserDataJobsTest {
    /**
     * Preferences file that the export reads and the import writes back; the tests also edit and
     * read it directly.
     */
    private static final String PREFS = "com.trekopedia.trailsmart.pref_file";
    private MainActivity main;
    /**
     * Wizard being driven. openFromDashboard must set it before page, row, next, summary or pick
     * are used.
     */
    private Activity wizard;

    @Before
    public void startWithUserData() {
        main = AppStart.startApp();
        // Empties the queue of activities started during app start, so the peek in
        // openFromDashboard sees the wizard's own start and not an earlier one.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        // Items 1 and 3 each get a rank and flag 1, and only item 1 is favourited, so two flags,
        // two ratings and one favourite exist.
        ReferenceItem alder = ReferenceItemHelper.loadItem(1), hut = ReferenceItemHelper.loadItem(3);
        alder.setFavorited(true);
        alder.setRank(main, 4);
        hut.setRank(main, 2);
        alder.setFlag(1L);
        hut.setFlag(1L);
        ItemNote note = new ItemNote();
        note.setText("Water at the hut");
        note.setReferenceId(3L);
        // Fixed dates make each note's text in the userData snapshot identical before export and
        // after import.
        note.setAdded(new Date(1700000000000L));
        NoteHelper.saveNote(note);
        Route route = RouteManager.loadActiveRoute();
        // The route's flag id is part of the route row in userData, so a flag lost in the round
        // trip shows up there.
        route.setFlagId(1L);
        RouteManager.saveRoute(route);
        // A second note, tied to the route, so two notes exist in all; later tests count 2.
        ItemNote routeNote = new ItemNote();
        routeNote.setText("Start early");
        routeNote.setRouteId(route.getId());
        routeNote.setAdded(new Date(1700000100000L));
        NoteHelper.saveNote(routeNote);
        // All three values differ from the defaults that userData falls back to (11, false, true),
        // so a restore that drops settings changes the snapshot.
        main.getSharedPreferences(PREFS, 0).edit().putInt("map_line_width", 20).putBoolean("map_Hide_All_Pins", true)
                .putBoolean("DB_AUTO_UPDATE", false).apply();
    }

    private static void settle() {
        // Runs tasks already posted to the main looper, plus delayed ones that fall due within one
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets time pass (posted work, tasks on other threads) until {@code done} holds. */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        // Settles the looper on each check, so main-thread work that the condition depends on
        // keeps moving while AppStart.waitFor polls.
        AppStart.waitFor(() -> {
            settle();
            return done.getAsBoolean();
        });
    }

    /** The user taps a dashboard row and the screen it opens comes up. */
    private Activity openFromDashboard(String action) {
        AppStart.tapDashboard(main, action);
        // Peeking leaves the request queued, so AppStart.follow can still start it after the
        // request code is checked.
        assertEquals(5000, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        return AppStart.follow(main);
    }

    private ListView page() {
        ViewPager pager = wizard.findViewById(R.id.pager);
        // Settling first completes any pending page change. instantiateItem then hands back the
        // fragment for the page now current.
        settle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView().findViewById(R.id.list);
    }

    private int pageNumber() {
        return ((ViewPager) wizard.findViewById(R.id.pager)).getCurrentItem();
    }

    /** A row of the wizard's current page, as shown. */
    private View row(int position) {
        ListView list = page();
        list.setSelection(position);
        settle();
        // Child views are indexed from the first visible row, so position 7 with row 3 first on
        // screen is child 4.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void next() {
        wizard.findViewById(R.id.buttonNext).performClick();
        settle();
    }

    /** What the summary page shows for the section in row {@code position}. */
    private String summary(int position) {
        return ((TextView) row(position).findViewById(R.id.value)).getText().toString();
    }

    /** The system's picker answers a request of the wizard with {@code file}. */
    private Intent pick(int requestCode, File file) {
        // Consumes the wizard's request, so each call answers exactly one pending picker.
        ShadowActivity.IntentForResult request = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        // Answers RESULT_OK with the file's Uri as the data, as a document picker does.
        shadowOf(wizard).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
        return request.intent;
    }

    /** The wizard exports the sections but those in rows {@code leftOut} to {@code file}, the user's choice in the document picker. */
    private void exportTo(File file, int... leftOut) {
        wizard = openFromDashboard("user-data");
        // First next shows the section list, where each click in leftOut toggles that section. Two
        // more nexts reach the destination step, which asks for a document with code 43. After the
        // pick, the pager must stand on page 4.
        next();
        for (int row : leftOut) shadowOf(page()).performItemClick(row);
        next();
        next();
        Intent request = pick(43, file);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.getAction());
        assertEquals(4, pageNumber());
    }

    /** The wizard imports, in import mode from the chosen source, up to the page that shows the file's sections. */
    private void startImport(boolean fromUrl) {
        wizard = openFromDashboard("user-data");
        row(3).performClick();   // import
        next();
        // On the source page, row 2 chooses a URL instead of a local file.
        if (fromUrl) row(2).performClick();
        settle();
    }

    /** Next through the load of the chosen sections to the summary, then Done: the wizard closes. */
    private Intent applyImport() {
        next();
        // Polls until page 5, because the load finishes only after posted or background work.
        waitFor(() -> pageNumber() == 5);
        assertEquals(main.getString(R.string.label_import_completed), ((TextView) row(1).findViewById(R.id.title)).getText().toString());
        assertEquals("1", summary(2));   // the route
        next();
        assertTrue(wizard.isFinishing());
        // Read the result before AppStart.finish tears the wizard down.
        Intent result = shadowOf(wizard).getResultIntent();
        AppStart.finish(wizard);
        return result;
    }

    /** Everything the user made: notes, flags, favourites, ratings, the active route, map and unit settings. */
    private String userData() {
        java.util.List<String> rows = new java.util.ArrayList<>();
        // Keeps only whether a note belongs to a route, not the route id, so a route recreated by
        // import still compares equal.
        for (ItemNote n : NoteHelper.loadNotes(null)) rows.add(n.getText() + n.getReferenceId() + n.getAdded() + (n.getRouteId() != null));
        for (ItemFlag f : FlagHelper.loadItemFlags()) rows.add(f.getReferenceId() + " flag " + f.getFlagId());
        for (ItemFavorite f : ItemFavoriteHelper.getAllFavorites()) rows.add(f.getReferenceId() + " favourite");
        for (ItemRank r : RankHelper.loadRanks()) rows.add(r.getReferenceId() + " rank " + r.getRankId());
        Route route = RouteManager.loadActiveRoute();
        if (route != null) {
            rows.add(route.getName() + route.getSummary() + route.getRouteDescription() + route.getStartId() + route.getFinishId()
                    + route.getType().getName() + route.getFlagId());
            for (RouteStage stage : route.getSortedStages()) {
                for (RouteItem item : stage.getSortedItems()) rows.add(stage.getNumber() + ": " + item.getRouteSectionId() + item.getReverted());
            }
        }
        SharedPreferences prefs = main.getSharedPreferences(PREFS, 0);
        rows.add(prefs.getInt("map_line_width", 11) + " " + prefs.getBoolean("map_Hide_All_Pins", false) + " "
                + prefs.getBoolean("DB_AUTO_UPDATE", true) + " " + UnitFormatter.getLocaleType());
        // Sorting makes the snapshot independent of load order, so two snapshots can be compared
        // as plain strings.
        java.util.Collections.sort(rows);
        return String.join("\n", rows);
    }

    @Test
    public void exportWritesTheChosenSectionsToAFileAsAZipWithDataJson() throws Exception {
        File file = new File(main.getCacheDir(), "picked.zip");
        exportTo(file, 7);   // the settings are left out
        assertEquals(main.getString(R.string.label_export_completed), ((TextView) row(1).findViewById(R.id.title)).getText().toString());
        // Summary rows 2 to 8, compared in order with these values.
        String[] expected = {"1", "1", "2", "1", "2", main.getString(R.string.label_included), "-"};
        for (int i = 0; i < expected.length; i++) assertEquals("row " + (i + 2), expected[i], summary(i + 2));

        try (ZipFile zip = new ZipFile(file)) {
            // Reads the data.json entry of the archive as UTF-8 and parses it as one JSON object.
            JSONObject data = new JSONObject(new String(zip.getInputStream(zip.getEntry("data.json")).readAllBytes(), StandardCharsets.UTF_8));
            assertFalse(data.has("settings"));
            assertEquals(RouteManager.loadActiveRoute().getName(), data.getJSONObject("active_route").getString("name"));
            assertEquals("Water at the hut", data.getJSONArray("notes").getJSONObject(0).getString("text"));
            assertEquals(2, data.getJSONArray("flags").length());
            assertEquals(1, data.getJSONArray("favorites").getJSONObject(0).getJSONObject("reference").getLong("id"));
            assertEquals(2, data.getJSONArray("ratings").length());
            assertEquals(1.0, data.getJSONObject("map_config").getDouble("line_width"), 0);
            // The archive records the id of the active dataset under admin.
            assertEquals("sampletrail", data.getJSONObject("admin").getString("dataset"));
        }
    }

    @Test
    public void exportSendsTheFileByEmail() {
        wizard = openFromDashboard("user-data");
        // No section is left out. On the destination page, row 2 picks e-mail, and that request is
        // expected under code 15000.
        next();
        next();
        row(2).performClick();   // e-mail instead of a file
        next();
        ShadowActivity.IntentForResult request = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(15000, request.requestCode);
        // The started intent wraps the actual send intent in EXTRA_INTENT, and its attachment is a
        // content Uri.
        Intent mail = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("content", ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // The mail app returns no data, so null is passed as the result.
        shadowOf(wizard).receiveResult(request.intent, Activity.RESULT_OK, null);   // the mail app comes back
        settle();
        assertEquals(4, pageNumber());
        assertEquals("1", summary(3));
        // Recreating the activity, as on rotation, must keep the pager on page 4.
        assertEquals(4, ((ViewPager) AppStart.recreate(wizard).findViewById(R.id.pager)).getCurrentItem());   // turned, it comes back on its page
    }

    @Test
    public void anExportImportedFromAFileGivesBackTheSameData() throws Exception {
        // The hut's flag changes to 2 before the snapshot, so the last assertion checks a value
        // other than the flag 1 set up in startWithUserData.
        ReferenceItemHelper.loadItem(3).setFlag(2L);   // the hut: "Visited", not flag 1
        String before = userData();
        File file = new File(main.getCacheDir(), "backup.zip");
        exportTo(file);
        next();   // done
        AppStart.finish(wizard);

        wizard = openFromDashboard("clear-ratings");   // everything is purged
        // The purge wizard asks for confirmation in a dialog after Next, and the positive button
        // starts the purge.
        wizard.findViewById(R.id.buttonNext).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(wizard::isFinishing);
        AppStart.finish(wizard);
        // The preferences are cleared by hand as well, so the settings can only come back from the
        // import.
        main.getSharedPreferences(PREFS, 0).edit().clear().apply();
        // Proves that the data really changed, so the final equality means the import restored it.
        assertNotEquals(before, userData());

        startImport(false);
        // Next from the file source triggers the open request with code 42. Page 3 lists the
        // file's sections once the file is read.
        next();
        pick(42, file);
        waitFor(() -> pageNumber() == 3);
        Intent result = applyImport();
        // The result asks the main activity to reload dataset sampletrail.
        assertEquals("sampletrail", result.getStringExtra("reload_dataset_id"));
        assertEquals(before, userData());
        assertEquals(2L, (long) ReferenceItemHelper.loadItem(3).getFlag().getId());
    }

    @Test
    public void importFromUrlDownloadsTheFileFromTheServer() throws Exception {
        File folder = new File(main.getCacheDir(), "server");
        new File(folder, "datasets").mkdirs();
        // Writes the export directly with a fresh WizardState into the served folder. Notes and
        // favourites are deleted afterwards, so only the import can bring them back.
        new UserDataExporter(main, new WizardState()).exportToFile(new File(folder, "datasets/mine.zip").getPath());
        NoteHelper.deleteAllNotes();
        ItemFavoriteHelper.clearFavorites(main);
        // Serves the folder over HTTP on port 8765. The try/finally stops it even when the
        // download step fails.
        com.sun.net.httpserver.HttpServer server = DatasetServer.start(folder, 8765);
        try {
            startImport(true);
            ((EditText) row(3).findViewById(R.id.edit)).setText("http://127.0.0.1:8765/datasets/mine.zip");
            next();
            waitFor(() -> pageNumber() == 3);
        } finally {
            server.stop(0);
        }
        // Unticks row 6 on the section page. The notes are imported but the favourites stay at 0.
        shadowOf(page()).performItemClick(6);   // the favourites are not taken
        applyImport();
        assertEquals(2, NoteHelper.loadNotes(null).size());   // the item's note and the route's
        assertEquals(0, ItemFavoriteHelper.getAllFavorites().size());
    }

    @Test
    public void aFileThatIsNotUserDataEndsInTheImportErrorMessage() throws Exception {
        File file = new File(main.getCacheDir(), "holiday.zip");
        // Plain text under a .zip name. The import must reject it on page 3 with
        // label_import_file_invalid.
        Files.write(file.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        startImport(false);
        next();
        pick(42, file);
        waitFor(() -> pageNumber() == 3);
        assertEquals(main.getString(R.string.label_import_file_invalid), ((TextView) row(1).findViewById(R.id.title)).getText().toString());
        assertEquals(2, NoteHelper.loadNotes(null).size());   // nothing was applied
    }

    @Test
    public void purgeDeletesTheChosenDataAndAsksForAReload() {
        wizard = openFromDashboard("clear-ratings");
        assertEquals(PurgeUserDataWizardActivity.class, wizard.getClass());
        RecyclerView list = wizard.findViewById(R.id.fragment);   // the page fragment's list takes the fragment's id
        settle();
        // Tapping row 5 toggles that section, so it is kept.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();   // the ratings stay
        waitFor(() -> list.getAdapter().getItemCount() == 6 && list.findViewHolderForAdapterPosition(5) != null);   // the rows are rebuilt off the main thread
        // Rows 4 and 5 must draw different icon bitmaps, which shows that the toggle changed the
        // icon.
        IconDrawable ticked = (IconDrawable) ((ImageView) list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.icon)).getDrawable();
        IconDrawable unticked = (IconDrawable) ((ImageView) list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.icon)).getDrawable();
        assertFalse(ticked.toBitmap().sameAs(unticked.toBitmap()));   // the tick shows
        wizard.findViewById(R.id.buttonNext).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(wizard::isFinishing);
        // After confirmation, the wizard finishes and asks for a reload of sampletrail.
        assertEquals("sampletrail", shadowOf(wizard).getResultIntent().getStringExtra("reload_dataset_id"));
        AppStart.finish(wizard);
        assertEquals(0, RouteManager.loadAllRoutes().size());
        assertEquals(0, NoteHelper.loadNotes(null).size());
        assertEquals(0, FlagHelper.loadItemFlags().size());
        assertEquals(0, ItemFavoriteHelper.getAllFavorites().size());
        // Only the two ratings from setup remain. Routes, notes, flags and favourites are all
        // gone.
        assertEquals(2, RankHelper.loadRanks().size());
    }
}
