/*
 * Tests the trail and compass tabs of the main screen against the built-in sample trail under
 * Robolectric. Static helpers open a tab, read the texts of the action bar's custom view, force
 * the trail RecyclerView to measure and lay out so that its rows are bound, find a row by the id
 * of its adapter item, and turn the intent the screen started into a short string of fragment
 * class and sorted arguments. Tests compare these strings with expected text, so each helper's
 * output format is part of what they check. Favourites, flags and notes are written through the
 * app's helpers before the values that count them are read.
 */
package com.beltevik.trekright;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.beltevik.trekright.activities.MainActivity;
import com.beltevik.trekright.activities.SelectRouteItemActivity;
import com.beltevik.trekright.activities.base.FragmentPushActivity;
import com.beltevik.trekright.activities.list.items.ListItem;
import com.beltevik.trekright.activities.lookups.SelectorFlagActivity;
import com.beltevik.trekright.trailoverview.items.HeaderItem;
import com.beltevik.trekright.fragments.reference.StackFragment;
import com.beltevik.trekright.helpers.lookup.NoteHelper;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.userdata.ItemNote;
import com.trekopedia.trailsmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeSet;

/** Issue [I]: the trail tab (position bar, footer, sections, statistics, flag results) and the compass tab, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TrailCompassJobsTest {

    /** Starts the app and taps the tab at {@code index} (1 trail, 3 compass). */
    static MainActivity openTab(int index) {
        // Tab positions follow the order of the main screen's TabHost.
        return openTab(AppStart.startApp(), index);
    }

    static MainActivity openTab(MainActivity main, int index) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
        // Runs the work the tab switch posts before the caller reads the screen.
        AppStart.idle();
        return main;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View bar(MainActivity main) {
        // The position bar is the support action bar's custom view; its title, subtitle and arrow
        // buttons are read from it.
        return main.getSupportActionBar().getCustomView();
    }

    /** The trail list laid out tall enough to hold every row. */
    static RecyclerView trail(Activity main) {
        return trail(main, 30000);
    }

    /**
     * Measures and lays the list out at 1080 px wide and the given height, both EXACTLY, so the
     * RecyclerView binds as many rows as fit: 30000 px holds every row, 300 or 400 px only the
     * first few, which makes scroll positions visible.
     */
    static RecyclerView trail(Activity main, int height) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        return list;
    }

    /** Lets the posted work of the next {@code ms} run (the web views load their HTML after 500 ms). */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The fragment class and arguments {@code main} pushed onto a FragmentPushActivity. */
    static String pushed(Activity main) {
        // Consumes the next started intent, so two calls read two different starts.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FragmentPushActivity.class.getName(), intent.getComponent().getClassName());
        Bundle args = intent.getBundleExtra("fragmentArguments");
        StringBuilder s = new StringBuilder(((Class<?>) intent.getSerializableExtra("fragment")).getSimpleName());
        // Sorted keys give a stable order, uppercase first, and long arrays print by content, e.g.
        // CategoryListFragment2 DATA=true IDS=[7] Title=Huts & Hostels cat_id=2 parent_id=-50.
        for (String key : new TreeSet<>(args.keySet())) s.append(' ').append(key).append('=').append(args.get(key) instanceof long[] ? Arrays.toString((long[]) args.get(key)) : args.get(key));
        return s.toString();
    }

    static String started(Activity main) {
        // The greedy match drops everything up to the last dot, leaving the simple class name,
        // e.g. ContextHelpActivity.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** The stats page's title and its five category counts. */
    static String counts(View stats) {
        // Gives e.g. For current Section: 0 1 0 0 1: the title, a colon, then each count after a
        // space.
        StringBuilder s = new StringBuilder(text(stats, R.id.text)).append(':');
        for (int id : new int[]{R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5}) s.append(' ').append(text(stats, id));
        return s.toString();
    }

    static int first(RecyclerView list) {
        // The layout manager is cast to LinearLayoutManager; it gives the first row that is at
        // least partly visible.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    static String html(View row) {
        return shadowOf((WebView) row.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    /** The trail row whose item carries the id {@code code}. */
    static View row(Activity main, String code) {
        return row(main, code, false);
    }

    static View row(RecyclerView list, String code) {
        // The list's context is taken as the activity.
        return row((Activity) list.getContext(), code, false);
    }

    /** With {@code web}, the row of that id that shows a web view (the description shares its id with a quick link). */
    static View row(Activity main, String code, boolean web) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        eu.davidea.flexibleadapter.FlexibleAdapter<?> adapter = (eu.davidea.flexibleadapter.FlexibleAdapter<?>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            // Only ListItem and HeaderItem carry ids; any other item gives null and never matches.
            String id = item instanceof ListItem ? ((ListItem<?>) item).getId() : item instanceof HeaderItem ? ((HeaderItem) item).getId() : null;
            if (code.equals(id)) {
                // A row not bound yet is bound by laying the list out at full height.
                if (list.findViewHolderForAdapterPosition(i) == null) trail(main);
                View view = list.findViewHolderForAdapterPosition(i).itemView;
                // Without web the first row with the id is returned; with web the search goes on
                // past rows that have no web view.
                if (!web || view.findViewById(R.id.webview) != null) return view;
            }
        }
        throw new AssertionError("no trail row " + code);
    }

    @Test
    public void trailTabShowsThePositionStepsItemsAndCyclesTheFooter() {
        MainActivity main = openTab(1);
        // Sample trail: first of three items in its only stage.
        assertEquals("Item 1/3, stage 1/1", text(bar(main), R.id.title));
        assertEquals("Alder ➣ Birchwood", text(bar(main), R.id.subtitle));

        bar(main).findViewById(R.id.imageButtonNext).performClick();
        assertEquals("Item 2/3, stage 1/1", text(bar(main), R.id.title));
        assertEquals("Birchwood ➣ Cedar Hut", text(bar(main), R.id.subtitle));
        bar(main).findViewById(R.id.imageButtonPrev).performClick();
        assertEquals("Item 1/3, stage 1/1", text(bar(main), R.id.title));

        TextView footer = main.findViewById(R.id.footerText);
        // The footer cycles section, stage, route and back to section on each tap.
        assertTrue(footer.getText().toString(), footer.getText().toString().startsWith("Section"));
        footer.performClick();
        assertTrue(footer.getText().toString().startsWith("Stage"));
        footer.performClick();
        assertTrue(footer.getText().toString().startsWith("Route"));
        footer.performClick();
        assertTrue(footer.getText().toString().startsWith("Section"));

        // a collapsed section and the scroll button's position are kept when the tab is left and opened again
        row(trail(main), "section-contextualresources").findViewById(R.id.title).performClick();
        main.findViewById(R.id.floatingScrollButton).performClick();
        // At 300 px only a few rows fit, so the first visible position shows where the scroll
        // button left the list: row 8.
        assertEquals(8, first(trail(main, 300)));
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        AppStart.idle();
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        AppStart.idle();
        RecyclerView list = trail(main);
        // Returning to the tab shows the list with 21 rows.
        assertEquals(21, list.getAdapter().getItemCount());
        // Each bound web view is told its page has finished, the call its client gets after a real
        // load.
        for (int i = 0; i < list.getChildCount(); i++) {
            WebView web = list.getChildAt(i).findViewById(R.id.webview);
            if (web != null) shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
        }
        assertEquals(8, first(trail(main, 300)));

        // Tapping the bar's title opens the route item picker.
        bar(main).findViewById(R.id.title).performClick();
        assertTrue(AppStart.follow(main) instanceof SelectRouteItemActivity);
    }

    @Test
    public void trailSectionsLinkToTheirScreens() {
        MainActivity main = AppStart.startApp();
        // Item 7 is marked favourite and flagged and item 9 gets a note before the tab opens, so
        // the counts and waypoints below include them.
        ReferenceItemHelper.loadItem(7).setFavorited(true);
        ReferenceItemHelper.loadItem(7).setFlag(1L);
        note(9L, null);
        openTab(main, 1);
        // Lets the web views' delayed HTML loads run.
        idleFor(1000);
        // quick links scroll to their section
        RecyclerView list = trail(main, 400);
        row(main, "manage-essential").performClick();
        idleFor(2000);
        assertEquals("Essentials", text(list.getChildAt(0), R.id.title));
        // Back to full height so rows further down can be found.
        trail(main);

        // Essentials
        row(main, "trail-section-summary").performClick();
        // The section summary opens the section's reference item, id 101, with an empty title.
        assertEquals("ReferenceItemFragment Title= item_id=101", pushed(main));
        row(main, "trail-stage").performClick();
        assertEquals("StageSummaryFragment Title=Stage Summary stage_id=1", pushed(main));
        row(main, "trail-elevation").performClick();
        assertEquals("ElevationProfileActivity", started(main));
        row(main, "trail-map").performClick();
        // The map opens in the tab's stack on the current item: ref_id 1 here, 2 after the next
        // arrow.
        assertEquals("MapTabFragment InStack=true Title=Map kind_of_data=5 ref_id=1", pushed(main));
        // on the next item the map opens on that item
        bar(main).findViewById(R.id.imageButtonNext).performClick();
        row(trail(main), "trail-map").performClick();
        assertEquals("MapTabFragment InStack=true Title=Map kind_of_data=5 ref_id=2", pushed(main));
        // Back to the first item for the rows below.
        bar(main).findViewById(R.id.imageButtonPrev).performClick();
        // the built-in route is predefined: toggling its direction offers a copy
        row(main, "trail-toggle").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the copy opens the new route's summary.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertTrue(pushed(main).startsWith("RouteSummaryFragment"));

        // Statistics: the section's resources by category, then the stage page
        View stats = row(main, "res-items-stats");
        // Five category counts of the section; the second is category 2, whose button lists the
        // favourite hostel, item 7.
        assertEquals("For current Section: 0 1 0 0 1", counts(stats));
        stats.findViewById(R.id.img2).performClick();
        assertEquals("CategoryListFragment2 DATA=true IDS=[7] Title=Huts & Hostels cat_id=2 parent_id=-50", pushed(main));
        // imgRight moves the stats page on: section, stage, route, dataset.
        stats.findViewById(R.id.imgRight).performClick();
        assertEquals("For current Stage: 0 1 1 0 2", counts(stats));
        stats.findViewById(R.id.img8).performClick();
        assertEquals("FavoritesFragment MODE=1 Title=Favorites", pushed(main));
        stats.findViewById(R.id.img9).performClick();
        assertEquals("FlaggedFragment MODE=1 Title=Flagged", pushed(main));
        stats.findViewById(R.id.img10).performClick();
        assertEquals("NotesListFragment MODE=1 Title=Notes ref_id=-1 route_id=-1 stage_id=1", pushed(main));
        stats.findViewById(R.id.img6).performClick();
        // img6 starts an activity with type 1 in its extras.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("type", -1));
        row(main, "section-essentials").findViewById(R.id.help).performClick();
        assertEquals("ContextHelpActivity", started(main));

        // the attributes grid names a tapped attribute
        GridView grid = row(main, "trail-attributes").findViewById(R.id.list);
        // Taps the first attribute; its name shows in a popup window.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppStart.idle();
        assertEquals("Drinking water", text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.text));
        // the waypoints link the notes, favourites and flags of the section's places
        String waypoints = html(row(main, "waypoints-content"));
        // The waypoints HTML links the note on item 9 and the favourite and flag on item 7.
        assertTrue(waypoints.contains("refcomment:9") && waypoints.contains("reffav:7") && waypoints.contains("refflag:7"));

        // the description, and the reference links of the essentials
        assertTrue(html(row(main, "trail-description", true)).contains("The section from Alder to Birchwood."));
        View essentials = row(main, "current-trail-context");
        assertTrue(html(essentials).contains("camino://reference/2"));
        WebView web = essentials.findViewById(R.id.webview);
        // The web view client handles a reference link by switching to the pedia tab with item 2
        // on top.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "camino://reference/2");
        AppStart.idle();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        assertEquals("tab_pedia", tabs.getCurrentTabTag());
        StackFragment pedia = (StackFragment) main.getSupportFragmentManager().findFragmentByTag("tab_pedia");
        assertEquals(2L, pedia.getTopFragment().getArguments().getLong("item_id"));
        int stacked = pedia.getChildFragmentManager().getBackStackEntryCount();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "camino://reference/2"); // again: the stacked item is shown, not pushed twice
        AppStart.idle();
        assertEquals(stacked, pedia.getChildFragmentManager().getBackStackEntryCount());
    }

    /** The flag picker, opened for {@code kind}, returns its choice (the second flag) to the main screen. */
    static void pickFlag(MainActivity main, String kind) {
        // Started for a result from the main screen; kind says whether the current item or the
        // route gets the flag.
        main.startActivityForResult(new Intent(main, SelectorFlagActivity.class).putExtra("kind", kind), 1001);
        SelectorFlagActivity picker = AppStart.follow(main);
        ListView flags = picker.findViewById(R.id.list);
        // Clicks position 1 with its adapter id: the second flag.
        flags.performItemClick(flags.getChildAt(1), 1, flags.getItemIdAtPosition(1));
        AppStart.finish(picker);
    }

    @Test
    public void flagResultsFlagTheCurrentSectionOrTheRoute() {
        MainActivity main = openTab(1);
        pickFlag(main, "item");
        // Item 101 is the current section, the one the summary row opens.
        assertEquals(2L, (long) ReferenceItemHelper.loadItem(101).getFlag().getId());
        pickFlag(main, "route");
        assertEquals(2L, (long) RouteManager.loadRoute(1).getFlagId());
    }

    @Test
    public void compassTabShowsTheHeadingItsFactsAndTheProgressDonut() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are added before the tab opens, so the compass can register listeners on
        // them.
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        MainActivity main = openTab(3);

        // lying flat, with magnetic north to the right of the phone: it points west (the readings are smoothed, so a few come in)
        for (int i = 0; i < 10; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 9.81f}).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(new float[]{20, 0, -40}).build());
        }
        // Ten pairs of readings let the smoothing settle on the heading.
        assertEquals("270° W", text(main.getWindow().getDecorView(), R.id.textHeading));

        TextView fact = main.findViewById(R.id.textFactoid);
        StringBuilder facts = new StringBuilder();
        // Six taps cycle the six facts and come back to the first; only each fact's first line is
        // kept.
        for (int i = 0; i < 6; i++) {
            facts.append(fact.getText().toString().split("\n")[0].trim()).append('|');
            fact.performClick();
        }
        assertEquals("From section start|To section end|From stage start|To stage end|Elevation|Coordinates|", facts.toString());
        assertTrue(fact.getText().toString().startsWith("From section start"));

        // the second page: the donut with its section, stage and route tabs
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        AppStart.idle();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        View distance = main.findViewById(R.id.distance);
        // Distance per donut tab: section first, then stage and route, which both read 4.6 mi as
        // the sample has one stage.
        assertEquals("1.6 mi", text(distance, R.id.value));
        tabs.getTabAt(1).select();
        assertEquals("4.6 mi", text(distance, R.id.value));
        tabs.getTabAt(2).select();
        assertEquals("4.6 mi", text(distance, R.id.value));
        // Nothing done yet without a location fix.
        assertEquals("0 ft", text(main.findViewById(R.id.done), R.id.value));
    }

    static void note(Long referenceId, Long routeId) {
        // A note on a reference item, or on a route when referenceId is null; the other fields
        // stay empty.
        NoteHelper.saveNote(new ItemNote(null, new Date(), referenceId, "note", null, null, false, routeId, null));
    }

    /** The stats page's title, ascent, descent, favourites, flags and notes. */
    static String figures(View stats) {
        // Joined with '|', e.g. For current Section|820 ft|0 ft|1|1|1.
        StringBuilder s = new StringBuilder(text(stats, R.id.text));
        for (int id : new int[]{R.id.text6, R.id.text7, R.id.text8, R.id.text9, R.id.text10}) s.append('|').append(text(stats, id));
        return s.toString();
    }

    @Test
    public void statisticsPagesCountWhatBelongsToTheSectionStageRouteAndDataset() {
        AppStart.startApp();
        ReferenceItemHelper.loadItem(7).setFavorited(true);   // hostel: a resource of sections 1 and 2
        ReferenceItemHelper.loadItem(9).setFlag(1L);          // bus stop: a resource of section 1
        note(10L, null);                                      // bus stop: a resource of section 3
        note(101L, null);                                     // the first section (a resource of the stage and route too)
        note(null, 1L);                                       // the route
        MainActivity main = openTab(1);
        View stats = row(trail(main), "res-items-stats");
        StringBuilder pages = new StringBuilder();
        // Four pages: section, stage, route and dataset; after the fourth tap the page is back to
        // the section.
        for (int i = 0; i < 4; i++) {
            pages.append(figures(stats)).append('\n');
            stats.findViewById(R.id.imgRight).performClick();
        }
        // Notes trace as: section 1 (item 101), stage 2 (adds item 10 of section 3 in the only
        // stage), route 3 (adds the route note), dataset 3; the dataset page shows no ascent or
        // descent.
        assertEquals("For current Section|820 ft|0 ft|1|1|1\n"
                + "For current Stage|2,625 ft|2,133 ft|1|1|2\n"
                + "For current Route|2,625 ft|2,133 ft|1|1|3\n"
                + "For current Dataset|-|-|1|1|3\n", pages.toString());
        // After four taps the stats page shows the section again.
        assertEquals("For current Section: 0 1 0 0 1", counts(stats));
    }

    @Test
    public void progressIsTheShareOfTheSectionStageAndRouteDone() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted so the app can take the simulated fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        MainActivity main = openTab(1);
        // a fix on the trail's seventh point, 1228 m into the second section (2266 m), 3773 m into the route (7362 m)
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(46.623);
        fix.setLongitude(11.236);
        shadowOf(locations).simulateLocation(fix);
        AppStart.idle();
        // The fix moves the bar to the second item.
        assertEquals("Item 2/3, stage 1/1", text(bar(main), R.id.title));
        TextView footer = main.findViewById(R.id.footerText);
        ProgressBar progress = main.findViewById(R.id.progressBar);
        StringBuilder shares = new StringBuilder();
        // Reads the progress for section, stage and route, tapping the footer between each.
        for (int i = 0; i < 3; i++) {
            shares.append(progress.getProgress()).append(' ');
            footer.performClick();
        }
        // Section 1228 of 2266 m gives 54; route 3773 of 7362 m gives 51, and the stage equals the
        // route as it is the only one.
        assertEquals("54 51 51 ", shares.toString());
    }
}
