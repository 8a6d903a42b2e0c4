/*
 * Drives the route map for one stage of a route. create loads the stage and preferences, disables
 * auto zoom and derives a bounding box from the trek points of every item in the stage. It stores
 * that box on the stage and fits the map to it. clearMarkers draws each item's section as a
 * polyline, puts marker "1" at the first point of the first section that has points and marker "2"
 * at the last point of the last drawn section, both labelled with the stage name. scheduleUpdate
 * notifies the listener at once, and reload refreshes preferences and caches, then calls
 * apply(true).
 */
package com.beltevik.trekright.routemap;

import android.content.Context;

import org.osmdroid.util.GeoPoint;
import com.google.android.gms.maps.model.VisibleRegion;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.fragments.map.model.ReferenceChangeListener;
import com.beltevik.trekright.helpers.classes.MapPreferences;
import com.beltevik.trekright.helpers.lookup.RouteDataHelper;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.pedia.TrekPoint;
import com.beltevik.trekright.models.userdata.RouteItem;
import com.beltevik.trekright.models.userdata.RouteStage;

import java.util.List;

public class RouteStagePage extends RouteMapPresenter {
    public RouteStage routeStage = null;

    public static RouteStagePage create(Context context, Long routeStageId, RouteMapView view) {
        RouteStagePage presenter = new RouteStagePage();

        presenter.prefs = new MapPreferences();
        presenter.prefs.load(context);
        presenter.routeStage = RouteDataHelper.loadRouteStage(routeStageId);

        presenter.view = view;
        presenter.autoZoom = false;

        // compute the stage's bounds from the points of all its items
        double maxLatitude = -1000.0, maxLongitude = -1000.0, minLatitude = 1000.0, minLongitude = 1000.0;
        for (RouteItem item : presenter.routeStage.getItems()) {
            for (TrekPoint point : item.allTrekPoints()) {
                double latitude = point.getLatitude();
                double longitude = point.getLongitude();

                if (latitude < minLatitude) {
                    minLatitude = latitude;
                }
                if (longitude < minLongitude) {
                    minLongitude = longitude;
                }
                if (longitude > maxLongitude) {
                    maxLongitude = longitude;
                }
                if (latitude > maxLatitude) {
                    maxLatitude = latitude;
                }
            }
        }

        // The computed bounds are written onto the stage object itself, and the map fits them. A
        // stage without points keeps its stored bounds and the map stays where it is.
        if (minLatitude <= maxLatitude && minLongitude <= maxLongitude) {
            presenter.routeStage.setMinLatitude(minLatitude);
            presenter.routeStage.setMinLongitude(minLongitude);
            presenter.routeStage.setMaxLatitude(maxLatitude);
            presenter.routeStage.setMaxLongitude(maxLongitude);

            view.fitBounds(new GeoPoint(minLatitude, minLongitude), new GeoPoint(maxLatitude, maxLongitude));
        }
        return presenter;
    }

    @Override
    public void clearMarkers() {
        view.clearMarkersThen(null);

        int color = context.getResources().getColor(R.color.ColTrekLineRoute);
        // point also acts as a flag: once the start marker is placed, later items no longer look
        // for one.
        TrekPoint point = null;
        ReferenceItem lastItem = null;

        for (RouteItem routeItem : this.routeStage.getItems()) {

            ReferenceItem item = routeItem.getRouteSection();
            if (item == null) {
                continue;
            }

            lastItem = item;

            view.addPolyline(item, color, 10);

            // If the first section has no points, the first point of the next section becomes the
            // start instead.
            if (point == null) {
                List<TrekPoint> points = item.getSortedPoints();

                if (points.size() > 0) {
                    point = points.get(0);
                    view.addStageMarker(point, "1", this.routeStage.getName(), null);
                }
            }
        }

        // lastItem is the last item with a section even if it has no points, and in that case no
        // finish marker appears.
        if (lastItem != null) {
            List<TrekPoint> points = lastItem.getSortedPoints();

            if (points.size() > 0) {
                point = points.get(points.size() - 1);
                // Both markers carry the stage name, so only the "1" and "2" labels tell start
                // from finish.
                view.addStageMarker(point, "2", this.routeStage.getName(), null);
            }
        }
    }

    @Override
    public void scheduleUpdate(final int delay, final VisibleRegion camera, ReferenceChangeListener listener) {
        // delay and camera are unused; the listener is notified immediately.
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

        if (this.routeStage != null) {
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
