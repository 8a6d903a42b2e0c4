/*
 * Robolectric tests that drive the pedia tab of MainActivity and the screens it opens through real
 * taps on list rows, menus, popups and dialogs, then check both the text on screen and what the
 * helpers read back from storage. The static helpers at the top find the fragment on top of the
 * pedia tab's stack, lay its list out so every row has a child view, and read or tap rows by
 * position or by shown text. Every test builds on that. A tap that starts another activity is
 * picked up with AppStart.follow and closed again with finish and AppStart.finish, so the next
 * step sees the calling screen. Storage is changed through ReferenceItemHelper, NoteHelper and
 * FilterHelper, and those changes carry from step to step within a test.
 */
package com.beltevik.trekright;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.beltevik.trekright.activities.FilterActivity;
import com.beltevik.trekright.activities.MainActivity;
import com.beltevik.trekright.activities.base.FragmentPushActivity;
import com.beltevik.trekright.activities.lookups.SelectorFlagActivity;
import com.beltevik.trekright.adapters.RouteFilterAdapter;
import com.beltevik.trekright.fragments.category.CategoryListFragment2;
import com.beltevik.trekright.fragments.category.ReferenceItemFragment;
import com.beltevik.trekright.fragments.reference.HelpFragment;
import com.beltevik.trekright.fragments.reference.StackFragment;
import com.beltevik.trekright.helpers.lookup.FilterHelper;
import com.beltevik.trekright.helpers.lookup.NoteHelper;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.ItemNote;
import com.beltevik.trekright.models.userdata.ItemNoteDao;
import com.trekopedia.trailsmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;

/** Issue [J]: the pedia tab (categories, place lists, the item page), favourites and flags, notes, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PediaJobsTest {

    /** The fragment the pedia tab shows. */
    static Fragment top(MainActivity main) {
        // findFragmentByTag returns null if no fragment was added under "tab_pedia", so calling
        // this before the tab exists throws a NullPointerException rather than failing an
        // assertion.
        return ((StackFragment) main.getSupportFragmentManager().findFragmentByTag("tab_pedia")).getTopFragment();
    }

    /** The list of the fragment on top, laid out tall enough for every row. */
    static ListView list(Fragment fragment) {
        // Some lists use the platform id android.R.id.list and others the app's R.id.list, so the
        // platform id is tried first. On the item page both ids exist, and the platform one holds
        // the rows while R.id.list is a GridView.
        ListView list = fragment.getView().findViewById(fragment.getView().findViewById(android.R.id.list) != null ? android.R.id.list : R.id.list);
        // A ListView only creates child views for rows that fit its height. Measuring and laying
        // out at 1080 by 20000 pixels gives every row of these short lists a child, so the helpers
        // can index them with getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    static void tap(ListView list, int position) {
        // Children are indexed from the first visible row, so the adapter position is turned into
        // a child index before the click. The following idle lets posted work, such as fragment
        // transactions, finish before the caller asserts.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        AppStart.idle();
    }

    /** The rows' text views with id {@code id}, joined. */
    static String rows(ListView list, int id) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            // A "|" goes before every text but the first, and rows without the view are skipped.
            // So two rows give "Birchwood Hostel|Cedar Hut", and an empty list gives "".
            if (text != null) s.append(s.length() > 0 ? "|" : "").append(text.getText());
        }
        return s.toString();
    }

    /** The list position of the row that shows {@code title}. */
    static int row(ListView list, String title) {
        return row(list, title, R.id.title);
    }

    /**
     * The text must match the shown text exactly. The result is an adapter position, so it can go
     * straight to tap, and a missing row fails with its title in the message.
     */
    static int row(ListView list, String title, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null && title.equals(text.getText().toString())) return list.getFirstVisiblePosition() + i;
        }
        throw new AssertionError("no row " + title);
    }

    /** Opens the pedia tab and the category at {@code index}. */
    static MainActivity openCategory(int index) {
        MainActivity main = TrailCompassJobsTest.openTab(4);
        tap(list(top(main)), index);
        return main;
    }

    @Test
    public void categoriesListTheVisibleOnesAndOpenTheirItems() {
        MainActivity main = TrailCompassJobsTest.openTab(4);
        ListView categories = list(top(main));
        // The expected string fixes both which categories appear and their order, since rows joins
        // the children top to bottom.
        assertEquals("Villages|Huts & Hostels|Food & Water|Viewpoints|Transport|Route Sections", rows(categories, R.id.text));
        // Row 1 is "Huts & Hostels". Tapping it pushes a CategoryListFragment2 onto the tab's
        // stack, which then lists the two huts.
        tap(categories, 1);
        assertTrue(top(main) instanceof CategoryListFragment2);
        assertEquals("Birchwood Hostel|Cedar Hut", rows(list(top(main)), R.id.text));
    }

    @Test
    public void placeListsSearchFilterKeepTheirStateAndOpenItems() {
        MainActivity main = openCategory(1);
        // Item 7 is made a favourite up front, so the favourites-only filter later leaves exactly
        // one hut.
        ReferenceItemHelper.loadItem(7).setFavorited(true);
        // search
        SearchView search = (SearchView) AppStart.optionsMenu(main).findItem(0).getActionView();
        // Passing false sets the query without submitting it, so the list narrows as the text
        // changes, and the counter shows matches against the category's total.
        search.setQuery("cedar", false);
        assertEquals("Cedar Hut", rows(list(top(main)), R.id.text));
        assertEquals("Showing 1 of 2", TrailCompassJobsTest.text(top(main).getView(), R.id.textFilter));
        // back to the categories and in again: the search is kept
        main.onBackPressed();
        AppStart.idle();
        tap(list(top(main)), 1);
        assertEquals("cedar", ((SearchView) AppStart.optionsMenu(main).findItem(0).getActionView()).getQuery().toString());
        assertEquals("Cedar Hut", rows(list(top(main)), R.id.text));
        ((SearchView) AppStart.optionsMenu(main).findItem(0).getActionView()).setQuery("", false);
        // the filter: favourites only
        top(main).getView().findViewById(R.id.buttonFilter).performClick();
        // The filter button starts FilterActivity. follow hands back that started screen so its
        // option list can be tapped.
        FilterActivity filter = AppStart.follow(main);
        ListView options = filter.findViewById(R.id.list);
        tap(options, 1);
        // The place list is read only after the filter screen has been left with back and closed,
        // so the changed option has been applied by then.
        filter.onBackPressed();
        AppStart.finish(filter);
        assertEquals("Birchwood Hostel", rows(list(top(main)), R.id.text));
        // a tap opens the item
        tap(list(top(main)), 0);
        // The one remaining row is Birchwood Hostel, the item favourited above. The pushed page
        // carries its id as "item_id".
        assertEquals(7L, top(main).getArguments().getLong("item_id"));
    }

    /** Taps the item page's row titled {@code title}. */
    static void tapRow(MainActivity main, String title) {
        ListView page = list(top(main));
        tap(page, row(page, title));
    }

    @Test
    public void referenceItemPageShowsTheItemAndActsOnItsRows() {
        MainActivity main = openCategory(1);
        // Row 1 of the huts list is Cedar Hut, item 3, whose stored values are checked below.
        tap(list(top(main)), 1);
        TrailCompassJobsTest.idleFor(1000);
        ReferenceItemFragment page = (ReferenceItemFragment) top(main);
        ListView rows = list(page);
        assertEquals("Cedar Hut", TrailCompassJobsTest.text(page.getView(), R.id.title));
        // The shadow records the data last passed to loadDataWithBaseURL, so this checks that the
        // item's description reached the page's WebView.
        assertTrue(shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("A staffed hut with dormitories"));
        assertEquals(2, ((GridView) page.getView().findViewById(R.id.list)).getAdapter().getCount());
        // contacts: a tap on the phone, e-mail or website value opens it
        for (String[] contact : new String[][]{{"Phone", "tel:+442079460100"}, {"E-mail", "mailto:info@trails.example"}, {"Website", "http://trails.example/cedar-hut"}}) {
            // Each contact row's value is found through its title row. Its text is a Spanned with
            // a ClickableSpan, and firing the first span starts the view intent.
            TextView value = rows.getChildAt(row(rows, contact[0])).findViewById(R.id.value);
            ((Spanned) value.getText()).getSpans(0, value.length(), ClickableSpan.class)[0].onClick(value);
            // getNextStartedActivity removes the intent it returns, so each turn of the loop sees
            // only the intent its own click started.
            assertEquals(contact[1], shadowOf(main).getNextStartedActivity().getDataString());
        }
        // rating, favourite
        ((RatingBar) rows.findViewById(R.id.ratingBar)).setRating(4);
        ((CheckBox) rows.findViewById(R.id.checkBox)).performClick();
        // Reloading item 3 after the rating and checkbox changes shows that both were written to
        // storage, not only shown.
        ReferenceItem hut = ReferenceItemHelper.loadItem(3);
        assertEquals(4, hut.getRank());
        assertTrue(hut.getFavorited());
        // map, flag
        tapRow(main, "View on map:");
        assertEquals("MapTabFragment InStack=true Title=Map kind_of_data=4 ref_id=3", TrailCompassJobsTest.pushed(main));
        tapRow(main, "Flag:");
        SelectorFlagActivity picker = AppStart.follow(main);
        ListView flags = picker.findViewById(R.id.list);
        // Picker row 2 ends up as the item's stored flag id 3, so a row's position and its flag id
        // differ here.
        tap(flags, 2);
        AppStart.finish(picker);
        assertEquals(3L, (long) ReferenceItemHelper.loadItem(3).getFlag().getId());
        // notes
        tapRow(main, "Notes");
        // The notes list opened from the page carries the item as "ref_id". back then returns to
        // the page for the share checks.
        assertEquals(3L, top(main).getArguments().getLong("ref_id"));
        back(main);
        // share: feedback by e-mail, or the item's web page
        assertEquals(Intent.ACTION_SEND, ((Intent) share(main, 0).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals("http://trails.example/?page_id=12", share(main, 1).getDataString());

        // an address opens the maps
        back(main);
        back(main);
        tap(list(top(main)), 2);
        tap(list(top(main)), 0);
        ListView mill = list(top(main));
        // The address row is found by its value text, not its title. Its tap starts a maps query
        // with the address percent-encoded, so spaces become %20 and the comma becomes %2C.
        tap(mill, row(mill, "Mill Lane 1, Birchwood", R.id.value));
        assertEquals("http://maps.google.co.in/maps?q=Mill%20Lane%201%2C%20Birchwood", shadowOf(main).getNextStartedActivity().getDataString());

        // a section: its resources, more info and elevation profile
        back(main);
        back(main);
        tap(list(top(main)), 5);
        tap(list(top(main)), 0);
        tapRow(main, "Huts & Hostels");
        // The section's "Huts & Hostels" resource row opens the same hostel page, item 7, that the
        // place list opened earlier.
        assertEquals(7L, top(main).getArguments().getLong("item_id"));
        back(main);
        tapRow(main, "More info");
        assertTrue(top(main) instanceof HelpFragment);
        back(main);
        tapRow(main, "Elevation Profile:");
        Intent profile = shadowOf(main).getNextStartedActivity();
        // getLongExtra returns the default 0 when the extra is absent, so 101 proves that the
        // profile intent was given the section's id.
        assertEquals(101L, profile.getLongExtra("id", 0));
    }

    static void back(MainActivity main) {
        main.onBackPressed();
        AppStart.idle();
    }

    /** Picks the share menu's entry at {@code index} and returns the intent it started. */
    static Intent share(MainActivity main, int index) {
        Menu menu = AppStart.optionsMenu(main);
        for (int i = 0; i < menu.size(); i++)
            if ("Share".contentEquals(menu.getItem(i).getTitle())) AppStart.pick(main, menu.getItem(i));
        // The share choices appear in a popup window. Its content view is the list of entries,
        // taken from the application shadow's latest popup.
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The index is passed both as the row position and as its id. The started intent is then
        // taken from the activity's shadow, which returns null if nothing was started.
        popup.performItemClick(popup.getChildAt(index), index, index);
        AppStart.idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The fragment a FragmentPushActivity shows. */
    static Fragment shown(FragmentPushActivity screen) {
        // A FragmentPushActivity hosts its single fragment in container_framelayout, so this is
        // the screen's list-bearing fragment.
        return screen.getSupportFragmentManager().findFragmentById(R.id.container_framelayout);
    }

    /** Opens the list behind the trail statistics button {@code button} on the stats page reached with {@code pages} taps on next. */
    static FragmentPushActivity statsList(MainActivity main, int pages, int button) {
        View stats = TrailCompassJobsTest.row(main, "res-items-stats");
        // The taps on imgRight count from whatever page the stats view shows when this is called.
        // The tests' comments therefore describe later calls relative to earlier ones.
        for (int i = 0; i < pages; i++) stats.findViewById(R.id.imgRight).performClick();
        stats.findViewById(button).performClick();
        return AppStart.follow(main);
    }

    @Test
    public void favouritesAndFlagsAreListedForTheSectionStageRouteOrAll() {
        MainActivity main = AppStart.startApp();
        // Three favourites lie in different places, as the trailing note says, so the section,
        // route and all-items lists can each differ.
        for (long id : new long[]{7, 6, 5}) ReferenceItemHelper.loadItem(id).setFavorited(true);   // hostel (section 1), spring (section 2), lookout (off the route)
        ReferenceItemHelper.loadItem(9).setFlag(1L);
        // Only item 6 gets a note, so the "with notes" filter later narrows all favourites to Fox
        // Spring.
        TrailCompassJobsTest.note(6L, null);
        TrailCompassJobsTest.openTab(main, 1);

        FragmentPushActivity section = statsList(main, 0, R.id.img8);                  // the section's favourites
        assertEquals("Birchwood Hostel", rows(list(shown(section)), R.id.text));
        // finish presses back and returns the same screen, so AppStart.finish can complete it
        // before the next stats list opens.
        AppStart.finish(finish(section));
        FragmentPushActivity flagged = statsList(main, 2, R.id.img9);                  // two pages on: the route's flags
        assertEquals("Alder Bus Stop", rows(list(shown(flagged)), R.id.text));
        AppStart.finish(finish(flagged));

        FragmentPushActivity all = statsList(main, 1, R.id.img8);                      // one more: every favourite
        assertEquals("Birchwood Hostel|Fox Spring|Eagle Point", rows(list(shown(all)), R.id.text));
        // search
        ((SearchView) AppStart.optionsMenu(all).findItem(0).getActionView()).setQuery("spring", false);
        assertEquals("Fox Spring", rows(list(shown(all)), R.id.text));
        // "Showing 1 of 3" counts the search matches against all three favourites.
        assertEquals("Showing 1 of 3", TrailCompassJobsTest.text(shown(all).getView(), R.id.textFilter));
        ((SearchView) AppStart.optionsMenu(all).findItem(0).getActionView()).setQuery("", false);
        // filter: with notes
        shown(all).getView().findViewById(R.id.buttonFilter).performClick();
        FilterActivity filter = AppStart.follow(all);
        // Row 4 of the filter options is the with-notes option, per the comment above.
        tap(filter.findViewById(R.id.list), 4);
        filter.onBackPressed();
        AppStart.finish(filter);
        assertEquals("Fox Spring", rows(list(shown(all)), R.id.text));
        // a tap opens the item
        tap(list(shown(all)), 0);
        // The remaining row is Fox Spring, item 6, the one given a note.
        assertEquals(6L, shown(all).getArguments().getLong("item_id"));
    }

    static Activity finish(Activity screen) {
        // Returning the screen lets a call chain straight into AppStart.finish, as in
        // AppStart.finish(finish(screen)).
        screen.onBackPressed();
        return screen;
    }

    /** The menu item titled {@code title} of {@code screen}'s options menu. */
    static MenuItem menuItem(Activity screen, String title) {
        Menu menu = AppStart.optionsMenu(screen);
        // Unlike share, this stops at the first match and fails loudly when no item has the title.
        for (int i = 0; i < menu.size(); i++) if (title.contentEquals(menu.getItem(i).getTitle())) return menu.getItem(i);
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void notesAreWrittenEditedOpenedAndDeleted() {
        MainActivity main = openCategory(1);
        tap(list(top(main)), 1);
        tapRow(main, "Notes");
        // a new note, saved with Done
        AppStart.pick(main, menuItem(main, "New Note"));
        FragmentPushActivity editor = AppStart.follow(main);
        ((EditText) editor.findViewById(R.id.noteEdit)).setText("Bring cash");
        // Done saves the note, and loadNotes(null) reads every stored note, so the first one must
        // hold the typed text.
        AppStart.pick(editor, menuItem(editor, "Done"));
        assertEquals("Bring cash", NoteHelper.loadNotes(null).get(0).getText());
        // recreate rebuilds the editor as a configuration change would. Leaving it afterwards must
        // not save the new note a second time, which the count of 1 checks.
        AppStart.finish(finish(AppStart.recreate(editor))); // turned, then left: the new note is not written twice
        assertEquals(1, NoteHelper.loadNotes(null).size());
        ListView notes = list(top(main));
        assertEquals("Bring cash", rows(notes, R.id.text));
        // edited, and saved when the editor is left
        tap(notes, 0);
        editor = AppStart.follow(main);
        ((EditText) editor.findViewById(R.id.noteEdit)).setText("Bring cash and a torch");
        // No Done this time. Leaving the editor with back is enough to store the changed text, as
        // the reloaded list shows.
        AppStart.finish(finish(editor));
        notes = list(top(main));
        assertEquals("Bring cash and a torch", rows(notes, R.id.text));
        // the note opens its place
        tap(notes, 0);
        editor = AppStart.follow(main);
        Toolbar bottom = editor.findViewById(R.id.toolbar_bottom);
        ((MenuBuilder) bottom.getMenu()).performItemAction(bottom.getMenu().findItem(0), 0);
        assertEquals("ReferenceItemFragment Title= item_id=3", TrailCompassJobsTest.pushed(editor));
        AppStart.finish(finish(editor));
        // a long press deletes it
        notes = list(top(main));
        // A long press opens an AlertDialog of choices, and choice 0 deletes the note.
        notes.getChildAt(0).performLongClick();
        AppStart.idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        AppStart.idle();
        // An empty list joins to "", and the note store is empty too, so the note is gone from
        // both screen and storage.
        assertEquals("", rows(list(top(main)), R.id.text));
        assertEquals(0, NoteHelper.loadNotes(null).size());
    }

    static String names(List<ReferenceItem> items) {
        StringBuilder s = new StringBuilder();
        // Built like rows, but from model names, so helper results can be compared without any
        // layout.
        for (ReferenceItem item : items) s.append(s.length() > 0 ? "|" : "").append(item.getName());
        return s.toString();
    }

    @Test
    public void searchMatchesPartOfTheNameAndEveryChosenFilterMustHold() {
        MainActivity main = AppStart.startApp();
        // search: any part of the name, in any case
        assertEquals("Cedar Hut", names(ReferenceItemHelper.getItemsByCategory(2, "HUT")));
        assertEquals("Birchwood Hostel", names(ReferenceItemHelper.getItemsByCategory(2, "wood h")));
        assertEquals("Birchwood - Cedar Hut|Cedar Hut - Dunmore|Cedar Hut - Eagle Point", names(ReferenceItemHelper.loadItemsByCategoryAndSearch(6, "cedar")));

        // the filter FilterActivity keeps for the huts list: a new one lets every item through
        RouteFilterAdapter editor = new RouteFilterAdapter(main);
        // The filter loaded for category 2 starts empty, and its id is what the FilterHelper
        // setters change. Each check below sets one criterion and clears it again, so the next
        // starts unrestricted.
        editor.loadFilter(2, -1);
        long filter = editor.filter.getId();
        List<ReferenceItem> huts = ReferenceItemHelper.getItemsByCategory(2, "");
        assertEquals("Birchwood Hostel|Cedar Hut", names(ReferenceItemHelper.filterItems(huts, 2, -1)));
        // a type
        FilterHelper.setFilterType(filter, 2, true);
        assertEquals("Cedar Hut", names(ReferenceItemHelper.filterItems(huts, 2, -1)));
        FilterHelper.setFilterType(filter, 2, false);
        // a rating: unrated items never pass
        FilterHelper.setFilterRank(filter, 4, true);
        // With a rating of 4 chosen and no hut rated yet, nothing passes. Rating item 3 at 4 lets
        // only Cedar Hut through.
        assertEquals("", names(ReferenceItemHelper.filterItems(huts, 2, -1)));
        ReferenceItemHelper.loadItem(3).setRank(main, 4);
        assertEquals("Cedar Hut", names(ReferenceItemHelper.filterItems(huts, 2, -1)));
        FilterHelper.setFilterRank(filter, 4, false);
        // a flag
        ReferenceItemHelper.loadItem(7).setFlag(2L);
        FilterHelper.setFilterFlag(filter, 2, true);
        // Only item 7 has flag 2 set, so choosing that flag leaves Birchwood Hostel alone.
        assertEquals("Birchwood Hostel", names(ReferenceItemHelper.filterItems(huts, 2, -1)));
        FilterHelper.setFilterFlag(filter, 2, false);
        // attributes: each chosen one must be on the item
        FilterHelper.setFilterAttribute(filter, 1, true);
        assertEquals("Birchwood Hostel|Cedar Hut", names(ReferenceItemHelper.filterItems(huts, 2, -1)));
        FilterHelper.setFilterAttribute(filter, 3, true);
        // Attribute 1 is on both huts, but attribute 3 only on Cedar Hut. With both chosen only
        // Cedar Hut passes, since every chosen attribute must be present.
        assertEquals("Cedar Hut", names(ReferenceItemHelper.filterItems(huts, 2, -1)));
        FilterHelper.setFilterAttribute(filter, 1, false);
        FilterHelper.setFilterAttribute(filter, 3, false);
        // favourites, notes
        editor.filter.setIsFavorite(true);
        editor.filter.setHasNotes(true);
        FilterHelper.saveFilter(editor.filter);
        ReferenceItemHelper.loadItem(3).setFavorited(true);
        ReferenceItemHelper.loadItem(7).setFavorited(true);
        TrailCompassJobsTest.note(7L, null);
        // Both huts are favourites, but only item 7 has a note, so with both options on only
        // Birchwood Hostel passes.
        assertEquals("Birchwood Hostel", names(ReferenceItemHelper.filterItems(huts, 2, -1)));

        // regions: every region of the item must be chosen (the second and third sections lie in both)
        editor.loadFilter(6, -1);
        FilterHelper.setFilterRegion(editor.filter.getId(), 1, true);
        List<ReferenceItem> sections = ReferenceItemHelper.loadItemsByCategoryAndSearch(6, "");
        // With only region 1 chosen, the sections that also lie in another region drop out,
        // leaving the two that lie in region 1 alone.
        assertEquals("Alder - Birchwood|Birchwood - Dunmore (valley path)", names(ReferenceItemHelper.filterItems(sections, 6, -1)));
    }

    @Test
    public void noteRowsShowAndOpenWhatEachNoteIsLinkedTo() {
        MainActivity main = AppStart.startApp();
        // A fixed time keeps the date part of each second line the same on every run.
        Date added = new Date(1719835200000L);
        // Each note links to one target: a reference id in the third argument, a route id in the
        // eighth, a stage id in the ninth, or coordinates in the fifth and sixth with the boolean
        // set.
        NoteHelper.saveNote(new ItemNote(null, added, 3L, "hut", null, null, false, null, null));
        NoteHelper.saveNote(new ItemNote(null, added, null, "route", null, null, false, 1L, null));
        NoteHelper.saveNote(new ItemNote(null, added, null, "stage", null, null, false, null, 1L));
        NoteHelper.saveNote(new ItemNote(null, added, null, "map", 46.62, 11.24, true, null, null));
        TrailCompassJobsTest.openTab(main, 1);
        FragmentPushActivity all = statsList(main, 3, R.id.img10);                     // the dataset page: every note
        ListView notes = list(shown(all));
        assertEquals("hut|route|stage|map", rows(notes, R.id.text));
        // Coordinates are shown in degrees, minutes and seconds. 46.62 gives 46°, 0.62 × 60 = 37.2
        // gives 37', and 0.2 × 60 gives 12". Likewise 11.24 gives 11° 14' 24".
        assertEquals("01 Jul 2024 Cedar Hut|01 Jul 2024 Alder to Dunmore|01 Jul 2024 Stage 01|01 Jul 2024 46° 37' 12\" N, 11° 14' 24\" E", rows(notes, R.id.secondLine));
        // the info button opens the place, route or stage
        StringBuilder opened = new StringBuilder();
        // Only the first three notes are linked to an item, route or stage. Each pass records the
        // class of the fragment pushed by the info button, then backs out to the list.
        for (int i = 0; i < 3; i++) {
            list(shown(all)).getChildAt(i).findViewById(R.id.imageControl).performClick();
            AppStart.idle();
            opened.append(shown(all).getClass().getSimpleName()).append(' ');
            all.onBackPressed();
            AppStart.idle();
        }
        assertEquals("ReferenceItemFragment RouteSummaryFragment StageSummaryFragment ", opened.toString());
        AppStart.finish(finish(all));

        // a note written from the stage's notes is linked to the stage
        FragmentPushActivity stage = statsList(main, 2, R.id.img10);                   // two pages on: the stage
        // "New Note" on a stage's notes list opens the editor, and leaving it with back saves the
        // note.
        AppStart.pick(stage, menuItem(stage, "New Note"));
        FragmentPushActivity editor = AppStart.follow(stage);
        ((EditText) editor.findViewById(R.id.noteEdit)).setText("water at the hut");
        AppStart.finish(finish(editor));
        ItemNote written = NoteHelper.loadNotes(ItemNoteDao.Properties.Text.eq("water at the hut")).get(0);
        assertEquals(1L, (long) written.getStageId());
        // The saved note holds stage 1 and reads back 0 as its reference id, showing it was linked
        // to the stage rather than to a place.
        assertEquals(0L, (long) written.getReferenceId());
    }
}
