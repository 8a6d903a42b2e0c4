/*
 * Specialises the route map presenter to show one reference item instead of the tracked route.
 * create loads the item by id and centres the map on it. clearMarkers draws that item's line with
 * its start and finish markers, and reload drops route state and then calls apply(true), which
 * ends in that clearMarkers. Viewport updates load nothing and only notify the listener, and
 * fitting to route bounds does nothing, so the map stays where create placed it.
 */
package com.beltevik.trekright.routemap;

import android.content.Context;

import com.google.android.gms.maps.model.VisibleRegion;
import org.osmdroid.util.GeoPoint;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.fragments.map.model.MapReference;
import com.beltevik.trekright.fragments.map.model.ReferenceChangeListener;
import com.beltevik.trekright.helpers.classes.MapPreferences;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.pedia.TrekPoint;

import java.util.List;

public class PlaceMapPresenter extends RouteMapPresenter
{
    public ReferenceItem item = null;

    /**
     * The context is only used to load preferences here; the inherited context field is not set.
     */
    public static PlaceMapPresenter create(Context context, Long itemId, RouteMapView view)
    {
        PlaceMapPresenter presenter = new PlaceMapPresenter();
        presenter.prefs = new MapPreferences();
        presenter.prefs.load(context);

        presenter.item = ReferenceItemHelper.loadItem(itemId);

        presenter.view = view;
        presenter.autoZoom = false;

        // A zero latitude or longitude counts as no position, so the map moves only when both are
        // non-zero; the zoom comes from the item's focusZoom.
        if (presenter.item.getLatitude() != 0 && presenter.item.getLongitude() != 0) {
            GeoPoint center = new GeoPoint(presenter.item.getLatitude(), presenter.item.getLongitude());
            int zoom = presenter.item.focusZoom();

            presenter.view.moveTo(center, zoom, MapReference.forReferenceItem(presenter.item.getId()));
        }

        return presenter;
    }

    @Override
    public void clearMarkers()
    {
        // Existing markers are cleared with no callback before the null check, so a null item
        // leaves an empty map.
        this.view.clearMarkersThen(null);

        if (this.item == null)
        {
            return;
        }

        int polygonOutlineColor = this.context.getResources().getColor(R.color.ColTrekLineRoute);
        this.view.addPolyline(this.item, polygonOutlineColor, 10);

        // Markers need the item's sorted points: the first point holds the start marker and the
        // last the finish marker, which share one spot when there is a single point.
        List<TrekPoint> points = this.item.getSortedPoints();
        if (points.size() > 0)
        {
            ReferenceItem startItem = this.item.getStart();
            if (startItem != null)
            {
                TrekPoint tp = points.get(0);
                // The start marker is labelled "1" and uses the start item's name and context.
                this.view.addStageMarker(tp, "1", startItem.getName(), startItem.getContext());
            }

            // The finish marker is labelled "2" and drawn only when getFinish is non-null, but it
            // uses this item's own name and context.
            TrekPoint tp = points.get(points.size() - 1);
            if (this.item.getFinish() != null)
            {
                this.view.addStageMarker(tp, "2", this.item.getName(), this.item.getContext());
            }
        }
    }

    /**
     * Replaces the base class's 500 ms debounced loader: nothing is posted to a Handler and the
     * listener is called at once.
     */
    @Override
    public void scheduleUpdate(int zoom, VisibleRegion bounds, ReferenceChangeListener listener)
    {
        if (listener != null)
        {
            listener.onReferenceChanged();
        }
    }

    /**
     * Left empty so apply(true) never moves the map away from the item.
     */
    @Override
    protected void fitToRouteBounds()
    {
    }

    @Override
    public void reload()
    {
        if (this.prefs == null)
        {
            this.prefs = new MapPreferences();
            this.prefs.load(this.context);
        }

        if (this.item == null)
        {
            return;
        }

        // Clearing these makes the inherited route, section and stage state irrelevant;
        // apply(true) then reloads the preferences and calls this class's clearMarkers to redraw
        // the item.
        this.route = null;
        this.selectedItem = null;
        this.stage = null;

        this.prefs.load(this.context);
        this.apply(true);
        }
}
