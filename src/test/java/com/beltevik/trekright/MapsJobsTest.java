/*
 * Drives the map features end to end under Robolectric. Covered: the map tab's promo, the OSM
 * map's route lines, markers, quick filter, search, notes, location and compass, map options and
 * mode switching. Also covered: the installed and online map lists, maps from the expansion file
 * and from a plug-in app, and the MBTiles tile sources. Most tests start the app through AppStart,
 * open the third tab and press the promo's button, then read the MapView's overlays. Helpers split
 * those markers into plain stage markers and pins of the app's own Marker subclass. Because the
 * map refreshes after delays and on other threads, settle and waitFor alternate main-looper idling
 * with real sleeps. Files and the plug-in's database are built from the raw default_maps resource.
 */
package com.beltevik.trekright;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beltevik.trekright.UseCases.Maps.Details.MapDetailsActivity;
import com.beltevik.trekright.UseCases.Maps.Installed.InstalledMapListActivity;
import com.beltevik.trekright.UseCases.Maps.Online.OnlineMapListActivity;
import com.beltevik.trekright.activities.MainActivity;
import com.beltevik.trekright.activities.MapOptionsActivity;
import com.beltevik.trekright.activities.base.FragmentPushActivity;
import com.beltevik.trekright.activities.list.items.ListItem;
import com.beltevik.trekright.filter.RecordItem;
import com.beltevik.trekright.fragments.category.ReferenceItemFragment;
import com.beltevik.trekright.fragments.map.MapTabFragment;
import com.beltevik.trekright.fragments.map.OsmMapFragment;
import com.beltevik.trekright.fragments.reference.StackFragment;
import com.beltevik.trekright.fragments.reference.notes.NoteEditorFragment;
import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.MapObbInstaller;
import com.beltevik.trekright.helpers.MapPromoPreferences;
import com.beltevik.trekright.helpers.classes.TRTabHost;
import com.beltevik.trekright.helpers.mbtiles.ContentTileSource;
import com.beltevik.trekright.helpers.mbtiles.MbtilesArchiveModule;
import com.beltevik.trekright.helpers.mbtiles.MbtilesArchiveSource;
import com.beltevik.trekright.helpers.mbtiles.MbtilesArchiveTileProvider;
import com.beltevik.trekright.helpers.mbtiles.MbtilesContentTileProvider;
import com.beltevik.trekright.mapfragment.MapPromoFragment;
import com.beltevik.trekright.models.Maps.Activator;
import com.trekopedia.trailsmart.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayWithIW;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MapsJobsTest {
    /**
     * Titles of the active route's three sections, in order; the map draws only these in the route
     * colour, and the per-kind test joins them with List.toString.
     */
    private static final String[] ROUTE = {"Alder - Birchwood", "Birchwood - Cedar Hut", "Cedar Hut - Dunmore"};

    /**
     * Only the online map test starts this server, so it stays null elsewhere and stopServer
     * checks before stopping it.
     */
    private com.sun.net.httpserver.HttpServer mapServer;

    @After
    public void stopServer() {
        if (mapServer != null) mapServer.stop(0);
        // The OBB test replaces AppStart's screen hook; resetting it here keeps the hook from
        // acting on screens in later tests.
        AppStart.onScreen = screen -> { };
    }

    // ---- job 1: the map tab's promo installs the default map and opens the map

    @Test
    public void mapTabPromoInstallsTheDefaultMapAndOpensTheMap() throws Exception {
        MainActivity main = AppStart.startApp();
        StackFragment tab = mapTab(main);
        assertTrue(tab.getTopFragment() instanceof MapPromoFragment);

        tab.getTopFragment().getView().findViewById(R.id.button).performClick();
        settle();

        // The default map file is installed byte for byte from the raw resource, the promo is
        // marked as shown for the active dataset, and tiles come from the archive provider.
        assertArrayEquals(readRaw(), Files.readAllBytes(new File(AppStorage.getDefaultMapPath()).toPath()));
        assertTrue(new MapPromoPreferences(main).isPromoShown("sampletrail"));
        assertTrue(mapView(osm(tab)).getTileProvider() instanceof MbtilesArchiveTileProvider);
        main.onBackPressed();
        settle();
        assertFalse(tab.getTopFragment() instanceof MapPromoFragment);   // the map took the promo's place: Back does not bring it back
    }

    // ---- job 2: the map of the active route

    @Test
    public void mapShowsTheActiveRouteItsOtherSectionsStageMarkersAndPins() throws Exception {
        OsmMapFragment map = openMap(AppStart.startApp());
        showTrail(map);
        // Colour the app uses for the route's own sections.
        int routeColor = map.getResources().getColor(R.color.ColTrekLineRoute);
        List<String> lines = new ArrayList<>();
        for (Polyline line : overlays(map, Polyline.class)) {
            lines.add(line.getTitle());
            // Compares membership in ROUTE with having the route colour, both ways, so a route
            // section in another colour and any other line in the route colour both fail.
            assertEquals(line.getTitle(), Arrays.asList(ROUTE).contains(line.getTitle()), line.getColor() == routeColor);
        }
        assertTrue(lines.containsAll(Arrays.asList(ROUTE)));
        assertTrue(lines.contains("Birchwood - Dunmore (valley path)"));
        // Stage markers are the plain Markers, here the stage and the finish.
        assertEquals(Arrays.asList("Stage 01", "Finish"), titles(stageMarkers(map)));
        assertTrue(titles(pins(map)).containsAll(Arrays.asList("Alder", "Cedar Hut", "Eagle Point")));
    }

    /** The map pushed as the list and detail screens push it, for each kind of data: its lines, then its markers. */
    @Test
    public void eachKindOfDataDrawsItsLinesAndMarkers() throws Exception {
        MainActivity main = AppStart.startApp();
        // Yields "[Alder - Birchwood, Birchwood - Cedar Hut, Cedar Hut - Dunmore]", the prefix of
        // the first two expected strings.
        String route = Arrays.asList(ROUTE).toString();
        // Each expected string is the Polyline titles list, a space, then the stage marker titles
        // list, both printed with List.toString; an unnamed stage's markers print as null.
        Object[][] kinds = {   // kind, id, what the map shows
                {1, 1L, route + " [Stage 01]"},                                           // the route
                {2, 1L, route + " [null, null]"},                                         // its (unnamed) stage
                {3, 104L, "[Birchwood - Dunmore (valley path)] [Birchwood, Birchwood - Dunmore (valley path)]"},
                {4, 3L, "[Cedar Hut] []"},                                                // a place: its pin is selected
                {5, 2L, "[Birchwood - Cedar Hut] [Birchwood, Cedar Hut]"}};               // a route item
        for (Object[] kind : kinds) {
            // Pushes a map for the given id and kind as the list and detail screens do; the new
            // FragmentPushActivity is then followed from main.
            FragmentNavigator.pushFragment(main, MapTabFragment.newInstance(main, (Long) kind[1], (Integer) kind[0]));
            FragmentPushActivity screen = AppStart.follow(main);
            settle();
            // The pushed screen holds a StackFragment in container_framelayout whose top fragment
            // is the OSM map.
            OsmMapFragment map = (OsmMapFragment) ((StackFragment) screen.getSupportFragmentManager()
                    .findFragmentById(R.id.container_framelayout)).getTopFragment();
            assertEquals(kind[2], titles(overlays(map, Polyline.class)) + " " + titles(stageMarkers(map)));
            if (kind[0].equals(4)) assertTrue(pin(map, "Cedar Hut").isInfoWindowShown());
            // Closes the screen so the next row's push starts again from main.
            screen.finish();
            AppStart.finish(screen);
        }
    }

    // ---- job 2: the category quick filter and the search over place names and note text

    @Test
    public void quickFilterKeepsTheCheckedCategoriesAndSearchFindsAPlaceWhoseBalloonOpensIt() throws Exception {
        MainActivity main = AppStart.startApp();
        OsmMapFragment map = openMap(main);
        showTrail(map);
        // The quick filter button shows a popup of categories; click calls its listener with the
        // item titled as given.
        map.rootView.findViewById(R.id.buttonQuickFiltrer).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        click(menu, "Huts & Hostels");
        settle();
        // Only the checked category's pins remain, in this order; "All" brings the other places
        // back.
        assertEquals(Arrays.asList("Cedar Hut", "Birchwood Hostel"), titles(pins(map)));
        click(menu, "All");
        settle();
        assertTrue(titles(pins(map)).containsAll(Arrays.asList("Alder", "Cedar Hut", "Birchwood Hostel", "Fox Spring")));

        // The lower-case "hut" finds "Cedar Hut", so the search ignores case; the found pin's
        // balloon is opened.
        search(main, "hut");
        assertEquals(Arrays.asList("Cedar Hut"), titles(pins(map)));
        Marker place = pin(map, "Cedar Hut");
        assertTrue(place.isInfoWindowShown());
        // Touching the open balloon opens the place's reference item, id 3.
        touch(place);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ReferenceItemFragment.class, opened.getSerializableExtra("fragment"));
        assertEquals(3L, opened.getBundleExtra("fragmentArguments").getLong("item_id"));
    }

    // ---- job 2: a long press adds a note there; the search finds its text; its balloon opens the note

    @Test
    public void longPressAddsANoteThatTheSearchFindsAndItsBalloonOpens() throws Exception {
        MainActivity main = AppStart.startApp();
        OsmMapFragment map = openMap(main);
        MapView view = mapView(map);
        // The map point under the pixel a third across and a third down, taken before the press so
        // the note's position can be checked against it.
        IGeoPoint spot = view.getProjection().fromPixels(view.getWidth() / 3, view.getHeight() / 3);
        long down = SystemClock.uptimeMillis();
        // A press and a release at the same spot with a second of looper time between them: the
        // app reads this as a long press and shows the note menu.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() / 3f, view.getHeight() / 3f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, view.getWidth() / 3f, view.getHeight() / 3f, 0));
        PopupMenu noteMenu = ShadowPopupMenu.getLatestPopupMenu();
        click(noteMenu, main.getString(R.string.label_note_add));
        // The editor opens; closing it with text entered stores the note, which the later search
        // finds.
        FragmentPushActivity editor = AppStart.follow(main);
        ((EditText) editor.findViewById(R.id.noteEdit)).setText("Blueberries by the path");
        editor.finish();
        AppStart.finish(editor);
        settle();

        map = osm(mapTab(main));   // the tab opens a new map on return
        search(main, "blueberries");
        Marker note = pin(map, "Blueberries by the path");
        // The note sits at the pressed point to within 1e-9 degrees.
        assertEquals(spot.getLatitude(), note.getPosition().getLatitude(), 1e-9);
        assertEquals(spot.getLongitude(), note.getPosition().getLongitude(), 1e-9);
        assertTrue(note.isInfoWindowShown());
        touch(note);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NoteEditorFragment.class, opened.getSerializableExtra("fragment"));
    }

    // ---- job 2: my location and follow mode from a location fix; the compass overlay

    @Test
    public void locationFixFollowModeAndCompass() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission and an orientation sensor must exist before the map opens, so it can
        // run its location and compass overlays.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        OsmMapFragment map = openMap(AppStart.startApp());

        // A fix is delivered before the my-location button is pressed, so follow mode has a
        // position to centre on at once.
        fix(app, 46.63, 11.245);
        AppStart.idle();
        map.rootView.findViewById(R.id.buttonMyLocation).performClick();
        settle();
        MyLocationNewOverlay me = overlays(map, MyLocationNewOverlay.class).get(0);
        assertTrue(me.isFollowLocationEnabled());
        assertEquals(46.63, mapView(map).getMapCenter().getLatitude(), 1e-3);
        // A second fix moves the centre with it, which shows follow mode is still on.
        fix(app, 46.64, 11.275);
        settle();
        assertEquals(11.275, mapView(map).getMapCenter().getLongitude(), 1e-3);

        // An orientation event with azimuth 90 degrees reaches the compass overlay, which reports
        // 90.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{90f, 0f, 0f}).build());
        CompassOverlay compass = overlays(map, CompassOverlay.class).get(0);
        assertTrue(compass.isCompassEnabled());
        assertEquals(90f, compass.getOrientation(), 0.01f);
    }

    // ---- job 3: map options; on return the map is rebuilt with them

    @Test
    public void mapOptionsRebuildTheMap() throws Exception {
        MainActivity main = AppStart.startApp();
        OsmMapFragment map = openMap(main);
        showTrail(map);
        // Line count before the options are changed, the baseline for the check after the rebuild.
        int lines = overlays(map, Polyline.class).size();
        assertFalse(pins(map).isEmpty());

        map.rootView.findViewById(R.id.buttonOptions).performClick();
        MapOptionsActivity options = AppStart.follow(main);
        // Hide removes the pins, and the stage and section switches add lines; choosing street
        // stores map_google_type as 0.
        options.findViewById(R.id.switchHide).performClick();
        options.findViewById(R.id.switchStage).performClick();
        options.findViewById(R.id.switchSection).performClick();
        options.findViewById(R.id.btn_Street).performClick();
        options.findViewById(R.id.btn_Street).performClick();   // the chosen type, tapped again, stays chosen
        options.finish();
        AppStart.finish(options);
        assertEquals(0, main.getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0).getInt("map_google_type", -1));
        map = osm(mapTab(main));   // the tab opens a new map on return
        settle();

        assertTrue(pins(map).isEmpty());
        // the current stage's three sections and the current section, drawn over the route
        assertEquals(lines + 4, overlays(map, Polyline.class).size());
    }

    // ---- job 4: the mode button switches to Google Maps (it cannot draw here: no Google Play services) and back;
    // ---- job 2: the new OSM map comes back at the zoom and position the old one saved

    @Test
    public void modeButtonSwitchesToGoogleMapsAndBackToTheSavedView() throws Exception {
        MainActivity main = AppStart.startApp();
        OsmMapFragment osm = openMap(main);
        // A known zoom and centre set before switching, so the view the old map saves on leaving
        // can be checked on the new one.
        mapView(osm).getController().setZoom(12.0);
        mapView(osm).getController().setCenter(new GeoPoint(46.61, 11.22));
        osm.rootView.findViewById(R.id.buttonMode).performClick();
        AppStart.idle();
        // The stack inside the map tab; its top switches between the OSM map and the other mode's
        // fragment.
        StackFragment maps = (StackFragment) mapTab(main).getTopFragment();
        SharedPreferences prefs = main.getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);
        assertEquals(0, prefs.getInt("map_type", -1));

        // Pressing the mode button again stores map_type as 1 and shows a new OSM MapView restored
        // to zoom 12 over 46.61.
        maps.getTopFragment().getView().findViewById(R.id.buttonMode).performClick();
        settle();
        assertEquals(1, prefs.getInt("map_type", -1));
        MapView back = mapView((OsmMapFragment) maps.getTopFragment());
        assertNotSame(mapView(osm), back);
        assertEquals(12, back.getZoomLevelDouble(), 0.01);
        assertEquals(46.61, back.getMapCenter().getLatitude(), 1e-4);
    }

    // ---- job 5: installed maps: list, activate, details, delete

    @Test
    public void installedMapsListActivateDetailsAndDelete() throws Exception {
        // The expansion file must exist before the first start, so that start installs
        // samplevalley from it; its tiles appear asynchronously, hence the wait.
        putObb();
        MainActivity main = AppStart.startApp();
        waitFor(() -> new File(AppStorage.getMapPath("samplevalley"), "map.mbtiles").exists());
        // Installs the plug-in map from its metadata, so the list holds two maps.
        handOver("dunmoreridge");
        AppStart.tapDashboard(main, "change-map");
        InstalledMapListActivity list = AppStart.follow(main);
        assertEquals(2, list.getAdapter().getItemCount());
        int sample = position(list, "samplevalley");

        // Choosing a row makes it active and returns its id as the map_id result.
        list.onItemClick(null, sample);
        assertEquals("samplevalley", Activator.activeMapId(list));
        assertEquals("samplevalley", shadowOf(list).getResultIntent().getStringExtra("map_id"));

        list.onInfoClick(sample);
        MapDetailsActivity details = AppStart.follow(list);
        settle();
        // The active map's details show its version and preview its tiles at zoom 12 through the
        // archive provider.
        assertEquals("v1.0", ((TextView) details.findViewById(R.id.textValue1)).getText().toString());
        MapView preview = details.findViewById(R.id.mapPreview);
        assertTrue(preview.getTileProvider() instanceof MbtilesArchiveTileProvider);
        assertEquals(12, preview.getZoomLevelDouble(), 0.01);
        details.finish();
        AppStart.finish(details);
        // a map that is not the active one previews its own tiles: the plug-in map's, through its provider
        installPlugin();
        list.onInfoClick(position(list, "dunmoreridge"));
        details = AppStart.follow(list);
        settle();
        assertTrue(((MapView) details.findViewById(R.id.mapPreview)).getTileProvider() instanceof MbtilesContentTileProvider);
        details.finish();
        AppStart.finish(details);

        // Confirmed delete removes the map's folder, clears the active id because it was the
        // active one, and leaves one row.
        list.onItemLongClick(sample);
        list.onActionItemClicked(null, new org.robolectric.fakes.RoboMenuItem(R.id.action_delete));
        AppStart.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertFalse(new File(AppStorage.getMapPath("samplevalley")).exists());
        assertNull(Activator.activeMapId(list));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    // ---- job 6: the online map list from the server; Download starts the prebuilt map's OBB path, the others open the store

    @Test
    public void onlineMapsFromTheServerDownloadOrStoreListing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The online map list's URL comes from the manifest meta-data MCRemoteMaps; the server is
        // started on that URL's port so the list request reaches it.
        String list = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("MCRemoteMaps");
        mapServer = server.DatasetServer.start(new File("stubs/data"), Uri.parse(list).getPort());
        MainActivity main = AppStart.startApp();
        AppStart.tapDashboard(main, "change-map");
        InstalledMapListActivity installed = AppStart.follow(main);
        installed.findViewById(R.id.buttonMore).performClick();
        OnlineMapListActivity online = AppStart.follow(installed);
        waitFor(() -> online.getAdapter().getItemCount() == 2);
        assertEquals(RecordItem.DownloadState.Download, state(online, "samplevalley"));
        // Download for the map held in the expansion file; Market for the map sold as a plug-in
        // app.
        assertEquals(RecordItem.DownloadState.Market, state(online, "dunmoreridge"));

        // The Market action opens the store's details page for the plug-in's package.
        online.onActionClick(position(online, "dunmoreridge"));
        assertEquals(Uri.parse("market://details?id=map.trailsmart.trekopedia.com.dunmoreridge"),
                shadowOf(online).getNextStartedActivity().getData());

        // Google Play has delivered the expansion file; Download marks the map and sends the user back to the main
        // screen, whose prebuild installs it from there
        putObb();
        online.onActionClick(position(online, "samplevalley"));
        // Download only marks the map as downloading; the install happens on the main screen once
        // both lists are closed.
        waitFor(() -> state(online, "samplevalley") == RecordItem.DownloadState.Downloading);
        online.finish();
        AppStart.finish(online);
        installed.finish();
        AppStart.finish(installed);
        waitFor(() -> new File(AppStorage.getMapPath("samplevalley"), "map.mbtiles").exists());
    }

    // ---- job 7: the OBB's maps are installed by the worker at the first start, which broadcasts apk_expansion_maps_installed

    @Test
    public void obbMapsAreInstalledByTheWorkerAtTheFirstStart() throws Exception {
        putObb();
        // The tile file the worker writes; the receiver records whether it exists at the moment of
        // the broadcast.
        File tiles = new File(AppStorage.getMapPath("samplevalley"), "map.mbtiles");
        List<Boolean> installedAtBroadcast = new ArrayList<>();
        AppStart.onScreen = first -> {   // listens from the app's first screen on
            // Replaces itself at once, so only the first screen registers a receiver.
            AppStart.onScreen = next -> { };
            LocalBroadcastManager.getInstance(first).registerReceiver(new BroadcastReceiver() {
                @Override public void onReceive(Context c, Intent i) { installedAtBroadcast.add(tiles.exists()); }
            }, new IntentFilter("apk_expansion_maps_installed"));
        };
        AppStart.startApp();
        // A recorded true proves the broadcast came after the tiles were in place.
        waitFor(() -> installedAtBroadcast.contains(true));
        assertArrayEquals(readRaw(), Files.readAllBytes(tiles.toPath()));
        assertTrue(new File(AppStorage.getMapPath("samplevalley"), "metadata.json").exists());
        assertTrue(new MapObbInstaller(RuntimeEnvironment.getApplication()).isInstalled());
    }

    // ---- job 7: a map plug-in app: detected, asked to install, its provider serves the tiles

    @Test
    public void pluginMapIsDetectedInstalledAndItsProviderServesTheTiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the plug-in app: its package, its tiles provider, its activity for the install request
        PackageInfo plugin = installPlugin();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The plug-in's install activity, registered so the app's install request resolves to it.
        ComponentName installer = new ComponentName(plugin.packageName, plugin.packageName + ".Install");
        packages.addActivityIfNotPresent(installer);
        IntentFilter ask = new IntentFilter("com.trekopedia.trailsmart.plugin.dunmoreridge");
        // An implicit intent passed to startActivity matches only filters with the DEFAULT
        // category, so the filter needs it.
        ask.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(installer, ask);

        MainActivity main = AppStart.startApp();
        // On start the app asks the plug-in to install, with the TRAIL-SMART extra set to true.
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(ask.getAction(0), asked.getAction());
        assertTrue(asked.getBooleanExtra("TRAIL-SMART", false));

        // After the hand-over the plug-in map is active, and the map reads its tiles through the
        // content provider, up to zoom 13.
        handOver("dunmoreridge");
        assertEquals("dunmoreridge", Activator.activeMapId(app));

        OsmMapFragment map = openMap(main);
        MapTileProviderBase tiles = mapView(map).getTileProvider();
        assertTrue(tiles instanceof MbtilesContentTileProvider);
        assertEquals(13, tiles.getMaximumZoomLevel());
        // the provider is asked for the TMS row of the trail's tile at zoom 10
        assertNotNull(((ContentTileSource) tiles.getTileSource()).getTileStream(MapTileIndex.getTileIndex(10, 543, 361)));
    }

    // ---- the tile sources: MBTiles rows to tiles, rows in TMS order

    @Test
    public void archiveSourceServesTheStoredRowsAsTilesInTmsOrder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "map.mbtiles");
        // Writes the raw map to a file so the archive source can open it.
        Files.write(file.toPath(), readRaw());
        MbtilesArchiveSource source = MbtilesArchiveSource.create(file);
        assertEquals(0, source.getMinimumZoomLevel());
        assertEquals(13, source.getMaximumZoomLevel());

        // the trail at zoom 10 is tile (543, 361) counted from the top; MBTiles stores it as row 2^10 - 1 - 361
        MapTileModuleProviderBase module = new MbtilesArchiveModule(new SimpleRegisterReceiver(app), file, source);
        // The module loads tile (543, 361) at zoom 10 as a 256-pixel drawable.
        Drawable tile = module.getTileLoader().loadTile(MapTileIndex.getTileIndex(10, 543, 361));
        assertEquals(256, tile.getIntrinsicWidth());
        // Since 2^10 - 1 - 361 = 662, asking for y 662 would read stored row 361, which holds
        // nothing; the null shows the source flips y rather than passing it through.
        assertNull(source.getTileStream(MapTileIndex.getTileIndex(10, 543, 662)));
    }

    /** A map plug-in app's tiles provider, as the plug-in serves its MBTiles file's tiles table. */
    public static class PluginTiles extends ContentProvider {
        /**
         * Set by installPlugin after the provider is created; onCreate opens nothing, so queries
         * before that have no database.
         */
        SQLiteDatabase db;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The uri is ignored: every query reads the tiles table with the caller's columns,
            // selection and order.
            return db.query("tiles", columns, where, args, null, null, order);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    // ---- helpers

    /** Installs the map plug-in app dunmoreridge: its package and its tiles provider, serving the default map's tiles. */
    private static PackageInfo installPlugin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo plugin = new PackageInfo();
        // The plug-in's package name, also used in the store URI and to name its install activity.
        plugin.packageName = "map.trailsmart.trekopedia.com.dunmoreridge";
        shadowOf(app.getPackageManager()).installPackage(plugin);
        // Registers the provider under this authority and runs its onCreate.
        PluginTiles provider = Robolectric.buildContentProvider(PluginTiles.class)
                .create("com.trekopedia.trailsmart.map.dunmoreridge").get();
        File file = new File(app.getCacheDir(), "plugin.mbtiles");
        Files.write(file.toPath(), readRaw());
        // The provider reads a read-only copy of the raw map, the same tiles the default map has.
        provider.db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        return plugin;
    }

    /** Clicks the map tab (the third) and returns its stack. */
    private static StackFragment mapTab(MainActivity main) {
        // The map tab is the third tab, index 2; idling lets its fragment attach before it is
        // looked up by the tag tab_map.
        TRTabHost host = main.findViewById(android.R.id.tabhost);
        host.getTabWidget().getChildTabViewAt(2).performClick();
        AppStart.idle();
        return (StackFragment) main.getSupportFragmentManager().findFragmentByTag("tab_map");
    }

    /** Map tab, then the promo's button: the OSM map of the active route, settled. */
    private static OsmMapFragment openMap(MainActivity main) throws InterruptedException {
        StackFragment tab = mapTab(main);
        // Expects the promo on top; its button replaces the promo with the map.
        tab.getTopFragment().getView().findViewById(R.id.button).performClick();
        settle();
        return osm(tab);
    }

    /** Moves the map, as the user does, to zoom 12 over the whole trail, and lets it reload. */
    private static void showTrail(OsmMapFragment map) throws InterruptedException {
        // Zoom 12 over this centre puts the whole trail on screen, which the line and pin checks
        // rely on.
        mapView(map).getController().setZoom(12.0);
        mapView(map).getController().setCenter(new GeoPoint(46.62, 11.2375));
        settle();
    }

    /** Types into the map's search field in the action bar. */
    private static void search(MainActivity main, String text) throws InterruptedException {
        ((SearchView) AppStart.optionsMenu(main).findItem(0).getActionView()).setQuery(text, false);
        // The search runs on a scheduler, so the map is settled before results are read.
        settle();
    }

    /** The OSM map shown by the map view fragment on top of a stack. */
    private static OsmMapFragment osm(StackFragment tab) {
        // The tab's top fragment is itself a StackFragment, whose top is the OSM map.
        return (OsmMapFragment) ((StackFragment) tab.getTopFragment()).getTopFragment();
    }

    private static MapView mapView(OsmMapFragment map) {
        // The MapView is the last child of layoutBase.
        ViewGroup base = map.rootView.findViewById(R.id.layoutBase);
        return (MapView) base.getChildAt(base.getChildCount() - 1);
    }

    private static <T> List<T> overlays(OsmMapFragment map, Class<T> kind) {
        List<T> found = new ArrayList<>();
        // isInstance also keeps subclasses, so Marker.class returns stage markers and pins alike.
        for (Overlay overlay : mapView(map).getOverlays()) if (kind.isInstance(overlay)) found.add(kind.cast(overlay));
        return found;
    }

    /** Stage and start/finish markers are plain Markers; the place and note pins are the map's own Marker subclass. */
    private static List<Marker> stageMarkers(OsmMapFragment map) {
        List<Marker> found = new ArrayList<>();
        // An exact class match excludes subclasses, which leaves out the pins.
        for (Marker marker : overlays(map, Marker.class)) if (marker.getClass() == Marker.class) found.add(marker);
        return found;
    }

    private static List<Marker> pins(OsmMapFragment map) {
        List<Marker> found = overlays(map, Marker.class);
        // Pins are all markers minus the stage markers, in overlay order.
        found.removeAll(stageMarkers(map));
        return found;
    }

    private static Marker pin(OsmMapFragment map, String title) {
        for (Marker marker : pins(map)) if (title.equals(marker.getTitle())) return marker;
        // The error lists the pins present, to show what the search or filter left.
        throw new AssertionError("no pin " + title + " in " + titles(pins(map)));
    }

    /**
     * OverlayWithIW is the shared base of Marker and Polyline that provides getTitle.
     */
    private static List<String> titles(List<? extends OverlayWithIW> overlays) {
        List<String> titles = new ArrayList<>();
        for (OverlayWithIW overlay : overlays) titles.add(overlay.getTitle());
        return titles;
    }

    private static void click(PopupMenu menu, String title) {
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            // contentEquals compares with the CharSequence title; the listener is called directly
            // rather than through a shown menu, and fail stops the test if no title matches.
            if (title.contentEquals(item.getTitle())) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        fail("no menu item " + title);
    }

    /** A touch on a pin's open balloon. */
    private static void touch(Marker marker) {
        long now = SystemClock.uptimeMillis();
        // A down event at (1, 1) inside the balloon's view is enough for the balloon to open its
        // item.
        marker.getInfoWindow().getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppStart.idle();
    }

    /** A GPS fix, as the location manager delivers it. */
    private static void fix(Context app, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Accuracy 5 m, stamped with the current wall-clock and elapsed-realtime times, then
        // delivered through the location manager's shadow.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Lets the map's debounced refreshes (main-looper delays, its executor and search scheduler) run out. */
    private static void settle() throws InterruptedException {
        // Ten rounds of 600 ms looper time and a 60 ms real sleep, about 6 s simulated and 0.6 s
        // real; the sleeps let the executor and the search scheduler post their results back to
        // the main looper.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Thread.sleep(60);
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 200 tries 50 ms apart, about 10 s real; the final check fails with "timed out" if
        // the condition still does not hold.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            AppStart.idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static byte[] readRaw() throws Exception {
        // The raw MBTiles file behind the default map, the expansion file, the plug-in's database
        // and the archive test.
        return RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.default_maps).readAllBytes();
    }

    /** A map plug-in app hands its map's metadata to the installed map list, which installs and activates it. */
    private static void handOver(String mapId) throws Exception {
        // Reads the map's metadata.json from stubs/data/maps as UTF-8 and passes it in the
        // METADATA extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstalledMapListActivity.class).putExtra("METADATA",
                new String(Files.readAllBytes(new File("stubs/data/maps/" + mapId + "/metadata.json").toPath()), StandardCharsets.UTF_8));
        // Runs the list screen through its whole lifecycle, from setup to destroy, which installs
        // and activates the handed-over map.
        Robolectric.buildActivity(InstalledMapListActivity.class, intent).setup().pause().stop().destroy();
    }

    /** Google Play's delivery of the app's main expansion file: a zip holding the prebuilt map's tiles, stored uncompressed. */
    static void putObb() throws Exception {
        // Mounted external storage, so the app can find the expansion file under Android/obb.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg);
        dir.mkdirs();
        byte[] tiles = readRaw();
        ZipEntry entry = new ZipEntry("samplevalley.mbtiles");
        // A STORED entry needs its size and CRC set before writing, or ZipOutputStream throws a
        // ZipException.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(tiles.length);
        CRC32 crc = new CRC32();
        crc.update(tiles);
        entry.setCrc(crc.getValue());
        // Named main.3.<package>.obb in the package's obb folder.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "main.3." + pkg + ".obb")))) {
            zip.putNextEntry(entry);
            zip.write(tiles);
        }
    }

    /**
     * Same scan as the dataset test's: the row with the given id, or -1 when none.
     */
    private static int position(com.beltevik.trekright.Generic.Records.Activities.RecordListActivity<?> list, String id) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (id.equals(((ListItem) list.getAdapter().getItem(i)).getId())) return i;
        }
        return -1;
    }

    /**
     * Expects the id to be listed, because position's result is used as an index unchecked.
     */
    private static RecordItem.DownloadState state(OnlineMapListActivity list, String id) {
        return ((RecordItem) list.getAdapter().getItem(position(list, id))).getStatus();
    }
}
