/*
 * Drives the route map for one reference item. create loads the item and the map preferences,
 * turns off auto zoom and fits the map to the item's stored bounding box when all four limits are
 * present. clearMarkers then draws the item as one polyline, with start and finish markers at its
 * first and last sorted points. reload reloads preferences, drops the three caches and calls
 * apply(true). Camera changes never trigger a delayed fetch, since scheduleUpdate just notifies
 * the listener at once.
 */
package com.beltevik.trekright.routemap;

import android.content.Context;

import org.osmdroid.util.GeoPoint;
import com.google.android.gms.maps.model.VisibleRegion;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.fragments.map.model.ReferenceChangeListener;
import com.beltevik.trekright.helpers.classes.MapPreferences;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.pedia.TrekPoint;

import java.util.List;

public class ReferenceItemPage extends RouteMapPresenter {
    public ReferenceItem referenceItem = null;

    public static ReferenceItemPage create(Context context, Long referenceItemId, RouteMapView view) {
        ReferenceItemPage presenter = new ReferenceItemPage();

        presenter.prefs = new MapPreferences();
        presenter.prefs.load(context);
        presenter.referenceItem = ReferenceItemHelper.loadItem(referenceItemId);

        presenter.view = view;
        presenter.autoZoom = false;

        // All four limits must be non-null because each GeoPoint corner needs both coordinates;
        // otherwise the camera is left where it was.
        if (presenter.referenceItem.getMinLatitude() != null && presenter.referenceItem.getMinLongitude() != null
                && presenter.referenceItem.getMaxLatitude() != null && presenter.referenceItem.getMaxLongitude() != null) {

            view.fitBounds(
                    new GeoPoint(presenter.referenceItem.getMinLatitude(), presenter.referenceItem.getMinLongitude()),
                    new GeoPoint(presenter.referenceItem.getMaxLatitude(), presenter.referenceItem.getMaxLongitude())
            );
        }
        return presenter;
    }

    @Override
    public void clearMarkers() {
        view.clearMarkersThen(null);

        if (this.referenceItem == null) {
            return;
        }

        int color = context.getResources().getColor(R.color.ColTrekLineRoute);
        view.addPolyline(this.referenceItem, color, 10);

        List<TrekPoint> points = this.referenceItem.getSortedPoints();

        // An item with no points still gets its polyline but no markers, which also keeps the code
        // from indexing into an empty list.
        if (points.size() > 0) {
            ReferenceItem start = this.referenceItem.getStart();
            if (start != null) {
                TrekPoint point = points.get(0);
                view.addStageMarker(
                        point,
                        "1",
                        start.getName(),
                        start.getContext()
                );
            }

            // Marker "2" takes the last sorted point but uses the item's own name and context, and
            // it is added only when getFinish is non-null.
            TrekPoint point = points.get(points.size() - 1);
            if (this.referenceItem.getFinish() != null) {
                view.addStageMarker(
                        point,
                        "2",
                        this.referenceItem.getName(),
                        this.referenceItem.getContext()
                );
            }
        }
    }

    @Override
    public void scheduleUpdate(final int delay, final VisibleRegion camera, ReferenceChangeListener listener) {
        // The delay and visible region are not used: nothing depends on the viewport here, so the
        // listener is told straight away.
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

        if (this.referenceItem != null) {
            // drop cached state so everything is rebuilt
            cachedResults = null;
            cachedMarkers = null;
            cachedLines = null;
            this.prefs.load(context);
            apply(true);
        }
    }

    /**
     * Left empty because fitting happens once, in create.
     */
    @Override
    protected void fitToRouteBounds() {
    }
}
