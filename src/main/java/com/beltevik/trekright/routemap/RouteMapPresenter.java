/*
 * Drives a map screen showing the tracked route, its current stage and section, item and note pins
 * in the viewport, and text search results, talking to the screen only through RouteMapView.
 * reload takes the current route from RouteTracker, rebuilds the set of route sections and the
 * stage markers, and then apply decides whether to refit and clear the map. Viewport changes go
 * through scheduleUpdate, which waits 500 ms on the main looper and then runs RouteMapUpdater to
 * build sorted polylines and the stage markers inside the bounds. Drawing happens in callbacks
 * that run after clearMarkersThen. The caller must set context before reload, apply or the updater
 * runs, since create leaves it unset.
 */
package com.beltevik.trekright.routemap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.VisibleRegion;
import org.osmdroid.util.GeoPoint;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.fragments.map.model.MapReference;
import com.beltevik.trekright.fragments.map.model.ReferenceChangeListener;
import com.beltevik.trekright.helpers.DoublePrefs;
import com.beltevik.trekright.helpers.LongUtils;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.classes.MapPreferences;
import com.beltevik.trekright.helpers.lookup.NoteHelper;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.pedia.TrekPoint;
import com.beltevik.trekright.models.userdata.ItemNote;
import com.beltevik.trekright.models.userdata.ItemNoteDao;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.models.userdata.RouteItem;
import com.beltevik.trekright.models.userdata.RouteStage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class RouteMapPresenter
{
    public boolean autoZoom = true;
    /**
     * Index into markers of the selected search hit: 0 after a search with hits, -1 after one with
     * none.
     */
    public int selectedIndex = 0;
    /**
     * When non-empty, isExcluded keeps only items whose category id is in this list; an empty list
     * lets every item through.
     */
    public List<Long> excludedCategoryIds = new ArrayList<>();
    /**
     * Search hits in the order they were added, items first and then notes; each search rebuilds
     * it.
     */
    public List<MapReference> markers = new ArrayList<>();
    public Context context;
    public MapPreferences prefs;
    public RouteMapView view;
    /**
     * refreshVisible calls length() on this, so it must be non-null before the first viewport
     * refresh.
     */
    public String searchText;
    /**
     * Set by reload: the route, its current route item and its stage, which the updater uses to
     * choose route, stage and section lines.
     */
    Route route;
    RouteItem selectedItem;
    RouteStage stage;
    /**
     * Non-null only while an update is waiting on the main looper; both are cleared when it runs
     * or is cancelled.
     */
    Handler handler;
    Runnable pendingRunnable;
    /**
     * Holds the route's section items; the updater uses membership here to tell route lines from
     * off-route lines, so it relies on ReferenceItem equality.
     */
    HashSet routeSections = new HashSet();
    /**
     * Numbered markers at each stage start plus one finish marker, rebuilt by loadRoute and
     * filtered by bounds in the updater.
     */
    List<StageMarker> stageMarkers = new ArrayList<>();
    List<MapReference> cachedResults;
    List<StageMarker> cachedMarkers;
    List<MapLine> cachedLines;

    RouteMapPresenter(){}

    /**
     * Loads the map preferences and attaches the view; context, route and searchText are left
     * unset.
     */
    public static RouteMapPresenter create(Context context, RouteMapView view)
    {
        RouteMapPresenter presenter = new RouteMapPresenter();
        presenter.prefs = new MapPreferences();
        presenter.prefs.load(context);
        presenter.view = view;
        return presenter;
    }

    private boolean isFiltered()
    {
        return false;
    }

    /**
     * With excludedCategoryIds = [4], an item of category 7 returns true and is skipped, while one
     * of category 4 is kept.
     */
    private boolean isExcluded(ReferenceItem item)
    {
        if (excludedCategoryIds.size() == 0)
        {
            return false;
        }
        return !excludedCategoryIds.contains(item.getCategoryId());
    }

    /**
     * Collects each route item's section, skipping items that have none, then builds the stage
     * markers if showRoute is on.
     */
    private void loadRoute(Route route)
    {
        this.route = route;
        routeSections = new HashSet();
        for (RouteItem ri : route.getItems())
        {
            ReferenceItem section = ri.getRouteSection();
            if (section == null)
            {
                continue;
            }
            routeSections.add(section);
        }

        // stage markers
        stageMarkers = new ArrayList<>();
        // Stage markers need showRoute on; when it is off, stageMarkers stays empty and the
        // updater shows none.
        if (this.prefs.showRoute)
        {
            List<RouteItem> ris = route.getItems();
            // Starting at -1 makes the first item with a section always open stage 1, provided no
            // stage is numbered -1.
            int lastNumber = -1;
            int stgCount = 0;

            RouteItem lastRi = null;
            for (RouteItem ri : ris)
            {
                ReferenceItem section = ri.getRouteSection();
                if (section == null)
                {
                    continue;
                }

                RouteStage stage = ri.getRouteStage();
                // Only a change between consecutive items opens a stage, so for stage numbers
                // 1,1,2,2,3 the markers 1, 2 and 3 go at the first point of each stage's first
                // section.
                int thisNumber = stage.getNumber();
                if (thisNumber != lastNumber)
                {
                    // The count grows even when the section has no points, so a stage with no
                    // points leaves a gap in the labels.
                    ++stgCount;

                    List<TrekPoint> pts = section.getSortedPoints();
                    if (pts.size() > 0)
                    {
                        TrekPoint pt = pts.get(0);
                        String label = UnitFormatter.formatInteger(stgCount);
                        stageMarkers.add(new StageMarker(pt, label, stage.getTitle(context)));
                    }

                    lastNumber = thisNumber;
                }
                lastRi = ri;
            }

            // lastRi is the last item with a section; for 1,1,2,2,3 it gives a "Finish" marker
            // labelled 4 at that section's last point.
            if (lastRi != null)
            {
                ++stgCount;

                ReferenceItem section = lastRi.getRouteSection();
                if (section != null)
                {
                    List<TrekPoint> pts = section.getSortedPoints();
                    if (pts.size() > 0)
                    {
                        TrekPoint pt = pts.get(pts.size() - 1);
                        String label = UnitFormatter.formatInteger(stgCount);
                        stageMarkers.add(new StageMarker(pt, label, "Finish"));
                    }
                }
            }
        }
    }

    /**
     * Clears all markers with no callback and removes overlays; PlaceMapPresenter overrides this
     * so it also redraws.
     */
    public void clearMarkers()
    {
        this.view.clearMarkersThen(null);
        this.view.clearOverlays();
    }

    /**
     * Call only when markers is non-empty and selectedIndex lies within it.
     */
    public void showSelected()
    {
        MapReference firstRef = markers.get(selectedIndex);
        if (firstRef != null)
        {
            this.view.selectMarker(firstRef);
        }
    }

    /**
     * Drops a debounced update that has not run yet, so its RouteMapUpdater never draws.
     */
    public void cancelPending()
    {
        if (this.handler != null)
        {
            this.handler.removeCallbacks(this.pendingRunnable);
            this.handler = null;
            this.pendingRunnable = null;
        }
    }

    /**
     * Pins and markers are cleared before the length check, so terms shorter than 3 characters
     * leave the map empty and onSearchDone is not called.
     */
    public void search(String terms)
    {
        this.searchText = terms;
        this.view.clearItems();
        this.markers.clear();
        if (terms.length() < 3)
        {
            return;
        }

        // show matching item pins...
        List<ReferenceItem> items = ReferenceItemHelper.findItemsByName(searchText);
        // Items go through the category filter, but notes below do not.
        for (ReferenceItem item : items)
        {
            if (isExcluded(item))
            {
                continue;
            }
            // A zero latitude or longitude means no position, so such entries are never pinned or
            // put in markers.
            if (item.getLatitude() == 0 || item.getLongitude() == 0)
            {
                continue;
            }

            this.view.addItem(item);

            MapReference mref = MapReference.forReferenceItem(item.getId());
            this.markers.add(mref);
        }

        // show matching note pins...
        List<ItemNote> notes = NoteHelper.loadNotes(ItemNoteDao.Properties.Text.like("%" + searchText + "%"));
        // Note text is matched with the LIKE pattern %terms%, so % or _ inside the terms act as
        // wildcards; only notes marked for the map are pinned.
        for (ItemNote note : notes)
        {
            if (isFiltered())
            {
                continue;
            }
            if (!note.getOnMap())
            {
                continue;
            }
            if (note.getLatitude() == 0 || note.getLongitude() == 0)
            {
                continue;
            }

            this.view.addNote(note);

            MapReference mref = MapReference.forItemNote(note.getId());
            this.markers.add(mref);
        }

        // select the first marker ...
        if (markers.size() > 0)
        {
            // Selecting the first hit right away needs at least one marker; with none the index
            // becomes -1 and nothing is selected.
            selectedIndex = 0;
        }
        else
        {
            selectedIndex = -1;
        }
        if (selectedIndex == 0)
        {
            MapReference firstRef = markers.get(selectedIndex);
            this.view.selectMarker(firstRef);
        }

        view.onSearchDone();
    }

    /**
     * Non-empty search text takes over, and the search is rerun instead of loading pins for the
     * viewport.
     */
    public void refreshVisible(int zoom, VisibleRegion bounds)
    {
        if (prefs == null)
        {
            prefs = new MapPreferences();
            prefs.load(context);
        }

        if (searchText.length() > 0)
        {
            search(searchText);
            return;
        }

        this.view.clearItems();

        if (prefs.hideAllPins)
        {
            return;
        }

        // nothing is loaded at low zoom levels
        if (zoom < 5.5)
        {
            // zoom is an int, so zoom 5 and below shows nothing and zoom 6 and up loads pins.
            return;
        }
        if (bounds == null)
        {
            return;
        }

        // show item pins...
        List<ReferenceItem> items = ReferenceItemHelper.getItemsInBounds(bounds, zoom, 22);
        for (ReferenceItem item : items)
        {
            if (isExcluded(item))
            {
                continue;
            }
            if (item.getLatitude() == 0 || item.getLongitude() == 0)
            {
                continue;
            }

            this.view.addItem(item);
        }

        // show notes pins...
        List<ItemNote> notes = NoteHelper.getNotesInBounds(bounds, zoom);
        // Unlike search, notes here are not filtered on getOnMap, so every located note in bounds
        // is pinned.
        for (ItemNote note : notes)
        {
            if (isFiltered())
            {
                continue;
            }
            if (note.getLatitude() == 0 || note.getLongitude() == 0)
            {
                continue;
            }

            this.view.addNote(note);
        }
    }

    /**
     * Each call replaces any waiting update, so a burst of calls within 500 ms runs only the last
     * one, with the zoom, bounds and listener captured at that call.
     */
    public void scheduleUpdate(int zoom, VisibleRegion bounds, ReferenceChangeListener listener)
    {
        if (this.handler != null && this.pendingRunnable != null)
        {
            handler.removeCallbacks(pendingRunnable);
            this.handler = null;
            this.pendingRunnable = null;
        }

        this.pendingRunnable = new RouteMapUpdater(this, zoom, listener, bounds);

        this.handler = new Handler(Looper.getMainLooper());
        this.handler.postDelayed(this.pendingRunnable, 500);
    }

    public void reload()
    {
        // Captured before updateRouteState is called, so the flag as it stood before this update
        // decides.
        boolean needsRefresh = RouteTracker.needsRefresh;

        if (this.prefs == null)
        {
            this.prefs = new MapPreferences();
            this.prefs.load(context);
        }

        RouteTracker.updateRouteState(this.context);
        Route route = RouteTracker.route;
        if (route == null)
        {
            return;
        }

        // The active section counts as changed when nothing was selected before, the route has no
        // active item, or the two ids differ.
        boolean changedActiveSection = false;
        if (this.selectedItem == null || route.getActiveRouteItem() == null || LongUtils.areNotEqual(route.getActiveRouteItem().getId(), this.selectedItem.getId()))
        {
            changedActiveSection = true;
        }

        if (this.selectedItem != null && route.getActiveRouteItem() != null)
        {
            if (LongUtils.areNotEqual(route.getActiveRouteItem().getId(), this.selectedItem.getId()))
            {

            }
        }

        // Routes stay unaltered only when a route was already loaded, no refresh is flagged, the
        // route id is the same and the active section has not changed; any other case resets the
        // map.
        boolean alterRoutes = true;
        if (this.route != null)
        {
            if (!needsRefresh)
            {
                if (!LongUtils.areNotEqual(route.getId(), this.route.getId()))
                {
                    if (!changedActiveSection)
                    {
                        alterRoutes = false;
                    }
                }
            }
        }


        // set up stage/section
        this.loadRoute(route);
        // loadRoute always runs, even when the map is not reset, so sections and stage markers
        // follow the latest route.
        this.selectedItem = RouteTracker.currentItem;
        this.stage = RouteTracker.currentStage;

        // Without a route change, changed map preferences can still force a reset; hasChanged is
        // asked before load, so it runs against the preferences from the previous load.
        boolean reset = alterRoutes;
        if (!reset)
        {
            reset = this.prefs.hasChanged(this.context);
        }

        this.prefs.load(this.context);
        this.apply(reset);
    }

    /**
     * A reset rebuilds the preferences, fits the map to the current section and clears markers;
     * without one the view only gets showNoRoute.
     */
    void apply(boolean resetMap)
    {
        if (resetMap)
        {
            this.prefs = new MapPreferences();
            this.prefs.load(this.context);
        }

        this.resetState();

        if (resetMap)
        {
            this.fitToRouteBounds();
            this.clearMarkers();
        }
        else
        {
            this.view.showNoRoute();
        }
    }

    private void resetState()
    {
    }

    /**
     * A saved map_latitude in the preference file means a stored map position exists, so no
     * fitting happens.
     */
    protected void fitToRouteBounds()
    {
        SharedPreferences preferences = this.context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);

        if (DoublePrefs.contains(preferences, "map_latitude"))
        {
            return;
        }

        final ReferenceItem section = RouteTracker.currentSection;
        if (section == null)
        {
            return;
        }

        // Fitting needs all four limits of RouteTracker's current section; the min latitude and
        // longitude form the first corner and the max values the second.
        if (section.getMinLatitude() == null || section.getMinLongitude() == null || section.getMaxLatitude() == null || section.getMaxLongitude() == null)
        {
            return;
        }

        GeoPoint topLeft = new GeoPoint(section.getMinLatitude(), section.getMinLongitude());
        GeoPoint bottomRight = new GeoPoint(section.getMaxLatitude(), section.getMaxLongitude());

        this.view.fitBounds(topLeft, bottomRight);
    }

    /**
     * clearMarkersThen takes a listener, and the updater passes its drawing step as that listener
     * so drawing follows the clear.
     */
    public interface RouteMapView
    {
        void onSearchDone();

        void addItem(ReferenceItem item);

        void addNote(ItemNote note);

        void clearItems();

        void clearOverlays();

        void clearMarkersThen(ReferenceChangeListener listener);

        void addStageMarker(TrekPoint tp, String label, String currentStageTitle, String address);

        void addPolyline(ReferenceItem section, int routeColor, int zIndex);

        void selectMarker(MapReference mapRef);

        void fitBounds(GeoPoint topLeft, GeoPoint bottomRight);

        void showNoRoute();

        void moveTo(GeoPoint ll, int zoom, MapReference id);
    }

    /**
     * One polyline to draw; zIndex sets both the sort order and the layer: 1 for off-route, 10 for
     * route, 50 for stage and 100 for section lines.
     */
    class MapLine
    {
        ReferenceItem item;
        int color;
        int zIndex;

        MapLine(ReferenceItem item, int color, int zIndex)
        {
            this.item = item;
            this.color = color;
            this.zIndex = zIndex;
        }
    }

    class StageMarker
    {
        TrekPoint point;
        String label;
        String title;

        StageMarker(TrekPoint tp, String label, String title)
        {
            this.point = tp;
            this.label = label;
            this.title = title;
        }
    }

    /**
     * Posted through a Handler on the main looper, so run executes on the main thread and its
     * runOnUiThread tasks run straight away; the presenter's context must be an Activity for those
     * casts.
     */
    class RouteMapUpdater implements Runnable
    {
        final RouteMapPresenter presenter;
        final int zoom;
        final ReferenceChangeListener listener;
        final VisibleRegion bounds;

        RouteMapUpdater(RouteMapPresenter presenter,
                        int zoom,
                        ReferenceChangeListener listener,
                        VisibleRegion bounds)
        {
            this.presenter = presenter;
            this.zoom = zoom;
            this.listener = listener;
            this.bounds = bounds;
        }

        @Override
        public void run()
        {
            // Clearing these first stops a later scheduleUpdate or cancelPending from removing a
            // task that has already started.
            presenter.pendingRunnable = null;
            presenter.handler = null;

            ArrayList<MapLine> lines = new ArrayList<>();

            // Overlays are cleared before the zoom check, so zoom 5 and below ends with both
            // overlays and markers cleared and the listener told once markers are gone.
            this.presenter.view.clearOverlays();

            // nothing is loaded at low zoom levels
            if (this.zoom < 5.5)
            {
                ((Activity) this.presenter.context).runOnUiThread(new ClearMarkersRunnable(this));

                return;
            }

            // With no bounds the listener is told at once and the markers are left as they are.
            if (this.bounds == null)
            {
                if (this.listener != null)
                {
                    this.listener.onReferenceChanged();
                }
                return;
            }

            int colBackground = this.presenter.context.getResources().getColor(R.color.ColTrekLineRoute);
            int colOther = this.presenter.context.getResources().getColor(R.color.ColBaseLayerBackground);

            // route and off-route lines
            List<ReferenceItem> items = ReferenceItemHelper.getItemsForRoute(presenter.route, bounds);
            // Lines for sections in routeSections need showRoute and are drawn at z 10 in the
            // route colour; any other line needs showOffSection and is drawn at z 1.
            for (ReferenceItem item : items)
            {
                if (this.presenter.routeSections.contains(item))
                {
                    if (this.presenter.prefs.showRoute)
                    {
                        lines.add(this.presenter.new MapLine(item, colBackground, 10));
                    }
                }
                else
                {
                    if (this.presenter.prefs.showOffSection)
                    {
                        lines.add(this.presenter.new MapLine(item, colOther, 1));
                    }
                }
            }

            // Sorting comes before the stage and section lines are appended; as z 50 and 100 they
            // already sit above, so the list ends in ascending z.
            Collections.sort(lines, new PolylineZOrderComparator(this));

            // stage lines (under section lines)
            if (this.presenter.prefs.showStage)
            {
                // Every section of the current stage is drawn at z 50, whether or not it lies in
                // the bounds.
                RouteStage sectionStage = this.presenter.stage;
                if (sectionStage != null)
                {
                    List<RouteItem> stageItems = sectionStage.getItems();
                    int stageColor = this.presenter.context.getResources().getColor(R.color.ColTrekLineStage);
                    for (RouteItem ri : stageItems)
                    {
                        ReferenceItem aSection = ri.getRouteSection();
                        if (aSection != null)
                        {
                            lines.add(this.presenter.new MapLine(aSection, stageColor, 50));
                        }
                    }
                }
            }

            // section lines
            if (this.presenter.prefs.showSection)
            {
                // The selected route item's section is drawn at z 100, on top of its stage line.
                RouteItem sectionRouteItem = this.presenter.selectedItem;
                if (sectionRouteItem != null)
                {
                    int sectionColor = this.presenter.context.getResources().getColor(R.color.ColTrekLineSection);
                    ReferenceItem sectionItem = sectionRouteItem.getRouteSection();
                    if (sectionItem != null)
                    {
                        lines.add(this.presenter.new MapLine(sectionItem, sectionColor, 100));
                    }
                }
            }

            // stage markers within the bounds
            List<StageMarker> markers = new ArrayList<>(this.presenter.stageMarkers);
            // Works on a copy so that dropping markers outside the bounds leaves
            // presenter.stageMarkers whole for the next update.
            for (Iterator<StageMarker> iterator = markers.iterator(); iterator.hasNext();)
            {
                StageMarker marker = iterator.next();
                if (!marker.point.isInRegion(bounds))
                {
                    iterator.remove();
                }
            }

            ((Activity) this.presenter.context).runOnUiThread(new MarkerUpdateRunnable(this, lines, markers));
        }

        /**
         * Orders lines by ascending zIndex; Collections.sort is stable, so lines with equal z keep
         * their query order.
         */
        class PolylineZOrderComparator implements Comparator<MapLine>
        {
            final RouteMapUpdater updater;

            PolylineZOrderComparator(RouteMapUpdater updater)
            {
                this.updater = updater;
            }

            public int compare(MapLine line1, MapLine line2)
            {
                if (line1.zIndex == line2.zIndex)
                {
                    return 0;
                }
                if (line1.zIndex < line2.zIndex)
                {
                    return -1;
                }
                return 1;
            }
        }

        class MarkerUpdateRunnable implements Runnable
        {
            final RouteMapUpdater updater;
            final ArrayList lines;
            final List visibleStages;

            MarkerUpdateRunnable(RouteMapUpdater updater, ArrayList lines, List visibleStages)
            {
                this.updater = updater;
                this.lines = lines;
                this.visibleStages = visibleStages;
            }

            @Override
            public void run()
            {
                updater.presenter.view.clearMarkersThen(
                        new MarkerUpdateCallback(this));
            }

            class MarkerUpdateCallback implements ReferenceChangeListener
            {
                final MarkerUpdateRunnable markerRunnable;

                MarkerUpdateCallback(MarkerUpdateRunnable markerRunnable)
                {
                    this.markerRunnable = markerRunnable;
                }

                @Override
                public void onReferenceChanged()
                {
                    // Polylines are added in list order, each with its own zIndex.
                    for (MapLine line : (ArrayList<MapLine>)this.markerRunnable.lines)
                    {
                        this.markerRunnable.updater.presenter.view.addPolyline(line.item, line.color, line.zIndex);
                    }

                    // below zoom 8 only every third stage marker is shown
                    Iterator iterator = this.markerRunnable.visibleStages.iterator();
                    label10:
                    while (true)
                    {
                        // Below zoom 8 the counter draws one marker and then skips two, so of the
                        // in-bounds markers 0 to 6 only positions 0, 3 and 6 are drawn; at zoom 8
                        // and up all of them are.
                        int zoom_ex = 3;
                        while (iterator.hasNext())
                        {
                            RouteMapPresenter.StageMarker marker = (RouteMapPresenter.StageMarker)iterator.next();

                            if (this.markerRunnable.updater.zoom < 8)
                            {
                                if (zoom_ex == 3)
                                {
                                    this.markerRunnable.updater.presenter.view.addStageMarker(marker.point, marker.label, marker.title, null);
                                }

                                --zoom_ex;
                                if (zoom_ex <= 0)
                                {
                                    continue label10;
                                }
                                continue;
                            }

                            this.markerRunnable.updater.presenter.view.addStageMarker(marker.point, marker.label, marker.title, null);
                        }

                        // The listener is told once, after all lines and markers are drawn.
                        if (this.markerRunnable.updater.listener != null)
                        {
                            this.markerRunnable.updater.listener.onReferenceChanged();
                        }
                        return;
                    }
                }
             }
        }

        /**
         * Handles the low-zoom case: clears all markers and, once the view reports them gone,
         * passes the notice on to the update's listener if there is one.
         */
        class ClearMarkersRunnable implements Runnable
        {
            final RouteMapUpdater updater;

            ClearMarkersRunnable(RouteMapUpdater updater)
            {
                this.updater = updater;
            }

            @Override
            public void run()
            {
                updater.presenter.view.clearMarkersThen(new ClearMarkersRunnable.MarkersClearedCallback(this));
                }

            class MarkersClearedCallback implements ReferenceChangeListener
            {
                final ClearMarkersRunnable clearRunnable;

                MarkersClearedCallback(ClearMarkersRunnable clearRunnable)
                {
                    this.clearRunnable = clearRunnable;
                }

                @Override
                public void onReferenceChanged()
                {
                    if (this.clearRunnable.updater.listener != null)
                    {
                        this.clearRunnable.updater.listener.onReferenceChanged();
                    }
                }
            }
        }
    }
}
