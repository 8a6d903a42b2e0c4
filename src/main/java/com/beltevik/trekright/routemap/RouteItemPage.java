/*
 * Drives the route map for one route item by drawing the reference section it points to. create
 * loads the item and preferences, disables auto zoom and fits the map to the section's bounding
 * box when the section exists and has all four limits. clearMarkers draws the section polyline and
 * places markers at the first and last of the route item's own trek points, named by the route
 * item rather than by the section. scheduleUpdate answers camera moves by notifying the listener
 * immediately, and reload refreshes preferences and clears the caches before apply(true).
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

import java.util.List;

public class RouteItemPage extends RouteMapPresenter {
    public RouteItem routeItem = null;

    public static RouteItemPage create(Context context, Long routeItemId, RouteMapView view) {
        RouteItemPage presenter = new RouteItemPage();

        presenter.prefs = new MapPreferences();
        presenter.prefs.load(context);
        presenter.routeItem = RouteDataHelper.loadRouteItem(routeItemId);

        presenter.view = view;
        presenter.autoZoom = false;

        // The bounds come from the section, not from the route item, so an item without a section
        // leaves the camera unchanged.
        ReferenceItem section = presenter.routeItem.getRouteSection();

        if (section != null) {
            if (section.getMinLatitude() != null && section.getMinLongitude() != null
                    && section.getMaxLatitude() != null && section.getMaxLongitude() != null) {

                view.fitBounds(
                        new GeoPoint(section.getMinLatitude(), section.getMinLongitude()),
                        new GeoPoint(section.getMaxLatitude(), section.getMaxLongitude())
                );
            }
        }

        return presenter;
    }

    @Override
    public void clearMarkers() {
        view.clearMarkersThen(null);

        ReferenceItem item = this.routeItem.getRouteSection();
        if (item == null) {
            return;
        }

        int color = context.getResources().getColor(R.color.ColTrekLineRoute);
        view.addPolyline(item, color, 10);

        // Marker positions come from the route item's allTrekPoints, not from the section's sorted
        // points that the polyline is built from.
        List<TrekPoint> points = this.routeItem.allTrekPoints();

        if (points.size() > 0) {
            ReferenceItem start = this.routeItem.getStart();
            if (start != null) {
                TrekPoint point = points.get(0);
                view.addStageMarker(
                        point, "1",
                        this.routeItem.getStartName(),
                        start.getContext()
                );
            }

            // The finish marker sits on the last point and takes its title from getFinishName and
            // its context from getFinish.
            TrekPoint point = points.get(points.size() - 1);
            ReferenceItem finish = this.routeItem.getFinish();
            if (finish != null) {
                view.addStageMarker(
                        point, "2",
                        this.routeItem.getFinishName(),
                        finish.getContext()
                );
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
        // Only create assigns prefs in this class, so this covers a presenter that was built some
        // other way before reload.
        if (this.prefs == null) {
            this.prefs = new MapPreferences();
            this.prefs.load(context);
        }

        if (this.routeItem != null) {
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
