/*
 * Drives the route map for a whole multi-stage route. create loads the route and preferences,
 * disables auto zoom and fits the map to the route's bounds. It does so only when all four limits
 * exist and the minimum latitude does not exceed the maximum. clearMarkers walks the route items
 * in order, drawing each section as a polyline and putting one numbered marker at the start of
 * every run of consecutive items that share a stage number. scheduleUpdate notifies the listener
 * at once, and reload refreshes preferences, clears the caches and calls apply(true).
 */
package com.beltevik.trekright.routemap;

import android.content.Context;

import org.osmdroid.util.GeoPoint;
import com.google.android.gms.maps.model.VisibleRegion;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.fragments.map.model.ReferenceChangeListener;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.classes.MapPreferences;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.pedia.TrekPoint;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.models.userdata.RouteItem;
import com.beltevik.trekright.models.userdata.RouteStage;

import java.util.List;

public class RoutePage extends RouteMapPresenter {
    public Route route = null;

    public static RoutePage create(Context context, Long routeId, RouteMapView view) {
        RoutePage presenter = new RoutePage();

        presenter.prefs = new MapPreferences();
        presenter.prefs.load(context);
        presenter.route = RouteManager.loadRoute(routeId);

        presenter.view = view;
        presenter.autoZoom = false;

        // The extra latitude comparison rejects an inverted box, so fitBounds only receives a
        // minimum latitude at or below the maximum.
        if (presenter.route.getMinLatitude() != null && presenter.route.getMinLongitude() != null
                && presenter.route.getMaxLatitude() != null && presenter.route.getMaxLongitude() != null
                && presenter.route.getMinLatitude() <= presenter.route.getMaxLatitude()) {

            view.fitBounds(
                    new GeoPoint(presenter.route.getMinLatitude(), presenter.route.getMinLongitude()),
                    new GeoPoint(presenter.route.getMaxLatitude(), presenter.route.getMaxLongitude())
            );
        }
        return presenter;
    }

    @Override
    public void clearMarkers() {
        view.clearMarkersThen(null);

        if (this.route == null) {
            return;
        }

        int color = context.getResources().getColor(R.color.ColTrekLineRoute);
        // stageNumber is the number shown on the marker, and lastStageNumber holds the stage of
        // the previously drawn item. Starting at -1 makes the first item with a section open a
        // stage, unless its stage number is itself -1.
        int stageNumber = 0;
        int lastStageNumber = -1;

        List<RouteItem> items = this.route.getItems();

        for (RouteItem routeItem : items) {

            ReferenceItem item = routeItem.getRouteSection();
            // Items without a section are skipped entirely and do not update lastStageNumber.
            if (item == null) {
                continue;
            }

            view.addPolyline(item, color, 10);

            RouteStage routeStage = routeItem.getRouteStage();
            int itemStageNumber = routeStage.getNumber();

            // one numbered marker at the start of each new stage
            if (itemStageNumber != lastStageNumber) {
                // Only consecutive items are grouped: stage numbers 3, 3, 5, 3 give markers 1, 2
                // and 3, because the final 3 differs from the 5 before it. The count also rises
                // when the section has no points, so a number can be skipped.
                stageNumber++;
                lastStageNumber = itemStageNumber;

                List<TrekPoint> points = item.getSortedPoints();

                if (points.size() > 0) {
                    TrekPoint point = points.get(0);
                    view.addStageMarker(
                            point,
                            UnitFormatter.formatInteger(stageNumber),
                            routeStage.getTitle(context),
                            null
                    );
                }
            }
        }
    }

    @Override
    public void scheduleUpdate(final int delay, final VisibleRegion camera, ReferenceChangeListener listener) {
        if (listener != null) {
            listener.onReferenceChanged();
        }
    }

    @Override
    public void reload() {
        if (this.prefs == null) {
            this.prefs = new MapPreferences();
            this.prefs.load(context);
        }

        if (this.route != null) {
            // drop cached state so everything is rebuilt
            cachedResults = null;
            cachedMarkers = null;
            cachedLines = null;
            this.prefs.load(context);
            apply(true);
        }
    }

    @Override
    protected void fitToRouteBounds() {
    }
}
