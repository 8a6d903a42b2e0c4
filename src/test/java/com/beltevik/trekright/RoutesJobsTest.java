package com.beltevik.trekright;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltevik.trekright.UseCases.Routes.RouteListActivity;
import com.beltevik.trekright.UseCases.TabDashboard.adapter.TabDashboardAdapter;
import com.beltevik.trekright.activities.Editors.EditorRouteTypeActivity;
import com.beltevik.trekright.activities.ElevationProfileActivity;
import com.beltevik.trekright.activities.FilterActivity;
import com.beltevik.trekright.activities.MainActivity;
import com.beltevik.trekright.activities.RouteEndPointSelectActivity;
import com.beltevik.trekright.activities.RouteNewActivity;
import com.beltevik.trekright.activities.SelectRouteItemActivity;
import com.beltevik.trekright.activities.lookups.RouteSectionLookupActivity;
import com.beltevik.trekright.activities.lookups.SelectorFlagActivity;
import com.beltevik.trekright.activities.base.FragmentPushActivity;
import com.beltevik.trekright.activities.list.items.ListItem;
import com.beltevik.trekright.adapters.CategoryAdapter;
import com.beltevik.trekright.fragments.details.RouteSectionDetailsFragment;
import com.beltevik.trekright.fragments.details.RouteSummaryFragment;
import com.beltevik.trekright.fragments.details.StageSummaryFragment;
import com.beltevik.trekright.fragments.map.MapTabFragment;
import com.beltevik.trekright.fragments.reference.notes.NotesListFragment;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.classes.MapItem;
import com.beltevik.trekright.helpers.lookup.FilterHelper;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.pedia.Category;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.pedia.TrekPoint;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.models.userdata.RouteItem;
import com.beltevik.trekright.models.userdata.RouteStage;
import com.beltevik.trekright.trailoverview.TrailOverviewAdapter;
import com.mobeta.android.dslv.DragSortListView;
import com.trekopedia.trailsmart.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/** [H] Routes: each job from the app's start on the built-in dataset, through its screens. */
@RunWith(RobolectricTestRunner.class)
public class RoutesJobsTest {

    /** Taps the row carrying the given action in the screen's list of that adapter class (the row's click listener). */
    static void action(Activity a, Class<?> adapterClass, String action) {
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) find(a.getWindow().getDecorView(), RecyclerView.class, adapterClass).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof ListItem && action.equals(((ListItem) adapter.getItem(i)).getAction())) {
                ((FlexibleAdapter.OnItemClickListener) adapter).onItemClick(null, i);
                AppStart.idle();
                return;
            }
        }
        fail("no row " + action);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> cls, Class<?> adapterCls) {
        if (cls.isInstance(v) && (adapterCls == null || adapterCls.isInstance(v instanceof AdapterView
                ? ((AdapterView<?>) v).getAdapter() : ((RecyclerView) v).getAdapter()))) return (T) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls, adapterCls);
            if (t != null) return t;
        }
        return null;
    }

    /** Presses the positive button of the dialog shown last. */
    static void confirm() {
        AppStart.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
    }

    /** The options menu item with the given title. */
    static MenuItem item(Activity a, String title) {
        Menu m = AppStart.optionsMenu(a);
        for (int i = 0; i < m.size(); i++) {
            if (title.equals(String.valueOf(m.getItem(i).getTitle()))) return m.getItem(i);
        }
        throw new AssertionError("no menu item " + title);
    }

    static void menu(Activity a, String title) {
        AppStart.pick(a, item(a, title));
    }

    /** Row {@code pos} of a list view as its adapter builds it (headers included). */
    static View row(ListView list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    /** Taps row {@code pos} of a list view. */
    static void tap(ListView list, int pos) {
        list.performItemClick(row(list, pos), pos, list.getAdapter().getItemId(pos));
        AppStart.idle();
    }

    /** The first row of a list view whose item passes the test. */
    static int rowOf(ListView list, Predicate<Object> test) {
        for (int i = 0; i < list.getCount(); i++) {
            if (test.test(list.getItemAtPosition(i))) return i;
        }
        throw new AssertionError("no such row");
    }

    /** Sets the number picker of the dialog shown last and presses OK. */
    static void pick(int value) {
        AppStart.idle();
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker1)).setValue(value);
        confirm();
    }

    static RouteListActivity openRouteList() {
        MainActivity main = AppStart.startApp();
        action(main, TabDashboardAdapter.class, "change-route");
        return AppStart.follow(main);
    }

    /** The fragment a FragmentPushActivity shows. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(FragmentActivity host) {
        AppStart.idle();
        return (T) host.getSupportFragmentManager().findFragmentById(R.id.container_framelayout);
    }

    /** A column of the stored route row, read from the database. */
    static String stored(long routeId, String column) {
        Cursor c = StoreApplication.getInstance().getUserDataDaoSession().getDatabase()
                .rawQuery("SELECT " + column + " FROM ROUTE WHERE _id = ?", new String[]{Long.toString(routeId)});
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    /** Clicks an item of the popup menu shown last. */
    static void popup(int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        AppStart.idle();
    }

    static List<Long> sections(Route route) {
        List<Long> ids = new ArrayList<>();
        route.resetStages();
        for (RouteStage stage : route.getSortedStages()) {
            for (RouteItem item : stage.getSortedItems()) ids.add(item.getRouteSectionId());
            ids.add(0L); // end of stage
        }
        return ids;
    }

    /** A GPS fix at the given place, delivered as the location manager does. */
    static void fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        AppStart.idle();
    }

    /** Taps a tab of the main screen: 0 dashboard, 1 trail (follows the active route), 4 pedia. */
    static void tab(MainActivity main, int index) {
        find(main.getWindow().getDecorView(), TabHost.class, null).getTabWidget().getChildTabViewAt(index).performClick();
        AppStart.idle();
    }

    /** Taps the row of a list view whose title starts with the given text. */
    static void tapText(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            TextView title = row(list, i).findViewById(R.id.title);
            if (title != null && title.getText().toString().startsWith(text)) {
                tap(list, i);
                return;
            }
        }
        fail("no row " + text);
    }

    /** The names marked along the profile the screen draws. */
    static List<String> marks(ElevationProfileActivity profile) {
        return Arrays.asList((String[]) ReflectionHelpers.getField(profile.findViewById(R.id.graph), "marksTitles"));
    }

    /** The graph is laid out at its screen's size, not at the 200x300 px it measures itself at. */
    static void assertFullScreen(ElevationProfileActivity profile) {
        View graph = profile.findViewById(R.id.graph), screen = (View) graph.getParent();
        assertEquals(screen.getWidth() + "x" + screen.getHeight(), graph.getWidth() + "x" + graph.getHeight());
        assertTrue(screen.getHeight() > 300);
    }

    static String graphTitle(ElevationProfileActivity profile) {
        return ReflectionHelpers.getField(profile.findViewById(R.id.graph), "title");
    }

    static View bar(MainActivity main) {
        return main.getSupportActionBar().getCustomView();
    }

    static String navigationTitle(MainActivity main) {
        return ((TextView) bar(main).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void routeList() {
        RouteListActivity list = openRouteList();
        assertEquals(1, list.getAdapter().getItemCount());
        Route predefined = RouteManager.loadActiveRoute();

        // info opens a route's summary; "New Route" opens the planner
        list.onInfoClick(0);
        FragmentPushActivity summary = AppStart.follow(list);
        assertTrue(shown(summary) instanceof RouteSummaryFragment);
        summary.finish();
        AppStart.finish(summary);
        menu(list, "New Route");
        assertEquals(RouteNewActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // deleting the predefined route is refused: answered No, it keeps its row
        list.onItemLongClick(0);
        list.onActionItemClicked(null, new RoboMenuItem(R.id.action_delete));
        confirm();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppStart.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, RouteManager.loadAllRoutes().size());
        assertEquals(View.VISIBLE, list.findViewById(R.id.fab).getVisibility());   // the selection is over: the add button is back

        // answered Yes, the offered copy opens in its summary
        list.onItemLongClick(0);
        list.onActionItemClicked(null, new RoboMenuItem(R.id.action_delete));
        confirm();
        confirm();
        List<Route> routes = RouteManager.loadAllRoutes();
        assertEquals(2, routes.size());
        assertEquals("Alder to Dunmore copy", routes.get(1).getName());
        summary = AppStart.follow(list);
        assertEquals(routes.get(1).getId().longValue(), shown(summary).getArguments().getLong("route_id"));

        // back on the list both show; the copy is chosen and becomes active when the list is left
        summary.finish();
        AppStart.finish(summary);
        assertEquals(2, list.getAdapter().getItemCount());
        list.onItemClick(null, 1);
        list.onBackPressed();
        assertEquals(routes.get(1).getId(), RouteManager.loadActiveRoute().getId());
        assertEquals(routes.get(1).getId(), RouteTracker.route.getId());
        assertFalse(RouteManager.loadRoute(predefined.getId()).getIsActive());
    }

    @Test
    public void newRoute() {
        RouteListActivity list = openRouteList();
        menu(list, "New Route");
        RouteNewActivity plan = AppStart.follow(list);
        ListView rows = plan.findViewById(R.id.list);
        ((EditText) row(rows, 0).findViewById(R.id.textEdit)).setText("To the view");
        // the finish is picked among the section ends (start and finish of the default route are preset)
        tap(rows, 5);
        RouteEndPointSelectActivity ends = AppStart.follow(plan);
        ((SearchView) item(ends, "Search").getActionView()).setQuery("eagle", false);
        ListView places = ((ListFragment) ends.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
        assertEquals(2, places.getCount()); // the ends of the section Cedar Hut - Eagle Point
        int eagle = 0;
        while (!"Eagle Point".equals(((ReferenceItem) places.getItemAtPosition(eagle)).getName())) eagle++;
        tap(places, eagle);
        assertTrue(ends.isFinishing());
        assertEquals("Eagle Point", ((TextView) row(rows, 5).findViewById(R.id.value)).getText().toString());
        tap(rows, 6);
        pick(2); // miles: stages of about 3.2 km
        tap(rows, 8);
        pick(0); // shortest
        AppStart.pick(plan, AppStart.optionsMenu(plan).findItem(R.id.action_done));
        assertTrue(plan.isFinishing());

        Route route = RouteManager.loadActiveRoute();
        assertEquals("To the view", route.getName());
        List<RouteStage> stages = route.getSortedStages();
        assertEquals(2, stages.size());
        assertEquals(2, stages.get(0).getSortedItems().size());
        assertEquals(Long.valueOf(105L), stages.get(1).getSortedItems().get(0).getRouteSectionId());

        // Up discards a draft
        menu(list, "New Route");
        RouteNewActivity draft = AppStart.follow(list);
        assertEquals(3, RouteManager.loadAllRoutes().size());
        shadowOf(draft).clickMenuItem(android.R.id.home);
        assertEquals(2, RouteManager.loadAllRoutes().size());
    }

    @Test
    public void routeSummary() {
        MainActivity main = AppStart.startApp();
        action(main, TabDashboardAdapter.class, "route-summary");
        FragmentPushActivity host = AppStart.follow(main);
        // the predefined route is duplicated; the copy's summary takes its place
        menu(host, "Duplicate");
        RouteSummaryFragment summary = shown(host);
        Route copy = RouteManager.loadAllRoutes().get(1);
        assertEquals(copy.getId().longValue(), summary.getArguments().getLong("route_id"));
        ListView rows = summary.getListView();
        ((EditText) row(rows, 0).findViewById(R.id.textEdit)).setText("Dunmore to Alder");
        ((CheckBox) row(rows, 8).findViewById(R.id.checkBox)).setChecked(true);
        assertEquals("1", ((TextView) row(rows, 16).findViewById(R.id.value)).getText().toString()); // stages

        menu(host, "Revert");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Long.valueOf(4L), copy.getStartId());
        assertEquals(Long.valueOf(1L), copy.getFinishId());
        assertTrue(copy.getItems().get(0).getReverted());

        // description: the "Edit" link under it opens the editor, which saves on leaving
        WebView description = row(rows, 2).findViewById(R.id.webView);
        shadowOf(description).getWebViewClient().shouldOverrideUrlLoading(description, "ROUTE_DESCR://" + copy.getId());
        ((EditText) shown(host).getView().findViewById(R.id.textEdit)).setText("Down the valley");
        shadowOf(host).clickMenuItem(android.R.id.home);
        assertEquals("Down the valley", stored(copy.getId(), "ROUTE_DESCRIPTION"));

        // flag: the picker answers request 1001
        tap(rows, 7);
        SelectorFlagActivity flags = AppStart.follow(host);
        tap((ListView) flags.findViewById(R.id.list), 1);
        AppStart.finish(flags);

        // type: a new one made in the editor, then chosen
        tap(rows, 9);
        FragmentPushActivity types = AppStart.follow(host);
        menu(types, "New Type");
        EditorRouteTypeActivity editor = AppStart.follow(types);
        ((EditText) editor.findViewById(R.id.textEdit)).setText("Ridge walk");
        AppStart.pick(editor, AppStart.optionsMenu(editor).findItem(R.id.action_done));
        AppStart.finish(editor);
        ListView typeRows = ((ListFragment) shown(types)).getListView();
        assertEquals(3, typeRows.getCount());
        tap(typeRows, 2);
        AppStart.finish(types);

        // its notes and its map
        tap(rows, 23);
        assertTrue(shown(host) instanceof NotesListFragment);
        shadowOf(host).clickMenuItem(android.R.id.home);
        tap(rows, 13);
        assertTrue(shown(host) instanceof MapTabFragment);
        shadowOf(host).clickMenuItem(android.R.id.home);

        shadowOf(host).clickMenuItem(android.R.id.home); // back to the first summary: the copy's is saved
        assertEquals("Dunmore to Alder", stored(copy.getId(), "NAME"));
        assertEquals("1", stored(copy.getId(), "IS_FAVORITE"));
        assertEquals("2", stored(copy.getId(), "FLAG_ID"));
        assertEquals("Ridge walk", copy.getType().getName());
    }

    @Test
    public void sectionsAndStages() {
        MainActivity main = AppStart.startApp();
        action(main, TabDashboardAdapter.class, "route-duplicate"); // the active route copied, made active and opened
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        FragmentPushActivity host = AppStart.follow(main);
        tap(((RouteSummaryFragment) shown(host)).getListView(), 4);
        RouteSectionDetailsFragment details = shown(host);
        Route route = RouteManager.loadRoute(details.getArguments().getLong("route_id"));
        assertFalse(route.getIsPredefined());
        DragSortListView rows = host.findViewById(R.id.list);
        // rows: from Alder, to Birchwood, to Cedar Hut, to Dunmore, stage 1
        tap(rows, 1);
        host.findViewById(R.id.buttonAdd).performClick();
        popup(R.id.insert_stage);
        assertEquals(List.of(101L, 0L, 102L, 103L, 0L), sections(route));

        // rows: from Alder, to Birchwood, stage 1, to Cedar Hut, to Dunmore, stage 2
        tap(rows, 4);
        host.findViewById(R.id.buttonAdd).performClick();
        popup(R.id.insert_section);
        RouteSectionLookupActivity lookup = AppStart.follow(host);
        ListView found = lookup.findViewById(R.id.list);
        int valley = 0;
        while (((ReferenceItem) found.getItemAtPosition(valley)).getId() != 104L) valley++;
        tap(found, valley);
        AppStart.finish(lookup);
        assertEquals(List.of(101L, 0L, 102L, 103L, 104L, 0L), sections(route));
        assertTrue(route.getItems().get(3).getReverted()); // Dunmore back to Birchwood

        // edit mode: the added section removed, the end of stage 1 dragged below Cedar Hut
        host.findViewById(R.id.buttonEdit).performClick();
        row(rows, 5).findViewById(R.id.imageControl).performClick();
        assertEquals(List.of(101L, 0L, 102L, 103L, 0L), sections(route));
        rows.moveItem(2, 3);
        assertEquals(List.of(101L, 102L, 0L, 103L, 0L), sections(route));
        host.findViewById(R.id.buttonEdit).performClick();

        // reverse one section, then the whole route
        tap(rows, 1);
        host.findViewById(R.id.buttonToggle).performClick();
        popup(1);
        assertTrue(route.getItems().get(0).getReverted());
        host.findViewById(R.id.buttonToggle).performClick();
        popup(2);
        assertEquals(List.of(103L, 0L, 102L, 101L, 0L), sections(route));
        assertEquals(Long.valueOf(4L), route.getStartId());

        // all sections: those off the route can be added; a stage opens its summary
        menu(host, "Show only route");
        assertEquals(7, rows.getCount()); // the valley path and the way to Eagle Point added
        row(rows, 3).findViewById(R.id.imageControl).performClick();
        assertTrue(shown(host) instanceof StageSummaryFragment);

        // leaving the sections recomputes the route's figures: stages of 2551 m and 4811 m
        shadowOf(host).clickMenuItem(android.R.id.home);
        shadowOf(host).clickMenuItem(android.R.id.home);
        AppStart.waitFor(() -> Double.parseDouble(stored(route.getId(), "DISTANCE_MIN_STAGE")) == 2551.0);
        assertEquals(4811.0, Double.parseDouble(stored(route.getId(), "DISTANCE_MAX_STAGE")), 0.0);
    }

    @Test
    public void routeFilter() {
        RouteListActivity list = openRouteList();
        list.findViewById(R.id.filter_btn).performClick();
        FilterActivity filter = AppStart.follow(list);
        ListView options = filter.findViewById(R.id.list);
        tap(options, 1); // favourite routes only
        assertEquals("ok_2", ((MapItem) options.getItemAtPosition(1)).description);
        filter.finish();
        AppStart.finish(filter);
        assertEquals(0, list.getAdapter().getItemCount()); // the predefined route is no favourite

        list.findViewById(R.id.filter_btn).performClick();
        filter = AppStart.follow(list);
        AppStart.pick(filter, AppStart.optionsMenu(filter).findItem(R.id.action_clear));
        filter.finish();
        AppStart.finish(filter);
        assertEquals(1, list.getAdapter().getItemCount());

        // the full editor, as a place list opens it: each kind of choice is stored with the filter
        MainActivity main = (MainActivity) AppStart.parentOf(list);
        list.onBackPressed();
        AppStart.finish(list);
        tab(main, 4);
        ListView categories = find(main.getWindow().getDecorView(), ListView.class, CategoryAdapter.class);
        tap(categories, rowOf(categories, o -> "Lodging".equals(((Category) o).getName())));
        main.findViewById(R.id.buttonFilter).performClick();
        filter = AppStart.follow(main);
        options = filter.findViewById(R.id.list);
        for (String title : List.of("Mountain hut", "Visited", "Meals", "High Ridge")) {
            tap(options, rowOf(options, o -> title.equals(((MapItem) o).title)));
        }
        row(options, rowOf(options, o -> ((MapItem) o).order == 2 && Long.valueOf(3).equals(((MapItem) o).referenceId))).findViewById(R.id.icon).performClick();
        long id = FilterHelper.findFilter(2, -1).getId();
        assertTrue(FilterHelper.hasFilterType(id, 2) && FilterHelper.hasFilterFlag(id, 2) && FilterHelper.hasFilterAttribute(id, 3)
                && FilterHelper.hasFilterRegion(id, 2) && FilterHelper.hasFilterRank(id, 3));
    }

    @Test
    public void tracking() {
        MainActivity main = AppStart.startApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tab(main, 1);
        fix(46.62, 11.231); // on Birchwood - Cedar Hut
        assertEquals("Item 2/3, stage 1/1", navigationTitle(main));
        Location birchwood = new Location("");
        birchwood.setLatitude(46.615);
        birchwood.setLongitude(11.225);
        double along = birchwood.distanceTo(RouteTracker.getCurrentLocation());
        assertEquals(along, RouteTracker.itemDistanceCovered, 5);
        assertEquals(2266.0 - along, RouteTracker.remainingItemDistance, 5);
        assertEquals(2545.0 + along, RouteTracker.routeDistanceCovered, 5);

        // next and previous item by hand
        bar(main).findViewById(R.id.imageButtonNext).performClick();
        assertEquals("Item 3/3, stage 1/1", navigationTitle(main));
        bar(main).findViewById(R.id.imageButtonPrev).performClick();
        assertEquals("Item 2/3, stage 1/1", navigationTitle(main));

        // an item picked in the list (first stage only) holds while the walker stays near
        bar(main).findViewById(R.id.title).performClick();
        SelectRouteItemActivity select = AppStart.follow(main);
        select.findViewById(R.id.buttonFilter).performClick();
        pick(1);
        ListView items = select.findViewById(R.id.list);
        assertEquals(4, items.getCount());
        tap(items, 3);
        AppStart.finish(select);
        fix(46.6201, 11.2311);
        assertEquals("Item 3/3, stage 1/1", navigationTitle(main));

        // "actual" hands the choice back to the location
        bar(main).findViewById(R.id.title).performClick();
        select = AppStart.follow(main);
        select.findViewById(R.id.buttonActual).performClick();
        AppStart.finish(select);
        assertEquals("Item 2/3, stage 1/1", navigationTitle(main));

        fix(47.5, 12.5); // far from every section
        assertTrue(RouteTracker.locationUnavailable);
    }

    @Test
    public void elevationProfile() {
        MainActivity main = AppStart.startApp();
        tab(main, 1);
        action(main, TrailOverviewAdapter.class, "trail-elevation"); // live, from the tracker
        ElevationProfileActivity live = AppStart.follow(main);
        assertFullScreen(live);
        assertEquals(List.of("Alder", "Birchwood"), marks(live));
        DisplayMetrics metrics = live.getResources().getDisplayMetrics();
        metrics.xdpi = 2.5f * metrics.densityDpi; // a screen whose physical dpi is not its density bucket
        List<Float> textSizes = new ArrayList<>();
        live.findViewById(R.id.graph).draw(new Canvas(Bitmap.createBitmap(320, 414, Bitmap.Config.ARGB_8888)) {
            @Override public void drawText(String text, float x, float y, Paint paint) { textSizes.add(paint.getTextSize()); }
        });
        assertEquals(20 * metrics.density, Collections.max(textSizes), 0.5); // the largest text is the 20 dp title
        float[] markX = ReflectionHelpers.getField(live.findViewById(R.id.graph), "marksX");
        double metres = 0;
        float[] step = new float[1];
        List<TrekPoint> points = RouteTracker.currentItem.allTrekPoints();
        for (int i = 1; i < points.size(); i++) {
            Location.distanceBetween(points.get(i - 1).getLatitude(), points.get(i - 1).getLongitude(), points.get(i).getLatitude(), points.get(i).getLongitude(), step);
            metres += step[0];
        }
        assertEquals(metres, markX[1], 0.5); // the section's length is the sum of the steps between its points, fractions kept
        live.findViewById(R.id.imgRight).performClick();
        assertEquals(List.of("Alder", "Birchwood", "Cedar Hut", "Dunmore"), marks(live)); // its stage
        live.findViewById(R.id.imgRight).performClick();
        assertEquals(RouteTracker.route.getTitle(), graphTitle(live)); // the route, marked by stages
        assertEquals("Alder", marks(live).get(0));
        live.findViewById(R.id.imgLeft).performClick();
        live.findViewById(R.id.imgLeft).performClick();
        assertEquals(List.of("Alder", "Birchwood"), marks(live));
        live.finish();
        AppStart.finish(live);

        tab(main, 0);
        action(main, TabDashboardAdapter.class, "route-summary");
        FragmentPushActivity host = AppStart.follow(main);
        ListView summary = ((RouteSummaryFragment) shown(host)).getListView();
        tapText(summary, host.getString(R.string.title_elevation_profile));
        ElevationProfileActivity profile = AppStart.follow(host);
        assertEquals(RouteTracker.route.getTitle(), graphTitle(profile));
        assertEquals(List.of("Alder", "Dunmore"), marks(profile));
        assertFullScreen(profile);
        // the curve runs on past Cedar Hut (2545 m + 2266 m) into the last section
        float[] x = ReflectionHelpers.getField(profile.findViewById(R.id.graph), "xAxisPoints");
        assertTrue(x.length > 1 && x[x.length - 1] > 4811);
        profile.finish();
        AppStart.finish(profile);

        tap(summary, 4);
        menu(host, "Show only route"); // all sections, each stage with its summary
        DragSortListView rows = host.findViewById(R.id.list);
        int stage = 0;
        while (!(rows.getItemAtPosition(stage) instanceof RouteStage)) stage++;
        row(rows, stage).findViewById(R.id.imageControl).performClick();
        tapText(((StageSummaryFragment) shown(host)).getListView(), host.getString(R.string.title_elevation_profile));
        profile = AppStart.follow(host);
        assertEquals(List.of("Alder", "Birchwood", "Cedar Hut", "Dunmore"), marks(profile));
        profile.finish();
        AppStart.finish(profile);

        shadowOf(host).clickMenuItem(android.R.id.home); // back to the sections; a section opens its page
        rows = host.findViewById(R.id.list);
        int section = 0;
        while (!(rows.getItemAtPosition(section) instanceof RouteItem)) section++;
        row(rows, section).findViewById(R.id.imageControl).performClick();
        tapText(((ListFragment) shown(host)).getListView(), host.getString(R.string.title_elevation_profile));
        profile = AppStart.follow(host);
        assertEquals(List.of("Alder", "Birchwood"), marks(profile));
    }
}
