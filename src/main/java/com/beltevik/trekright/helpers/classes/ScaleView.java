/*
 * Computes the length and label of a map scale bar for a Google Maps or osmdroid map. Each update
 * method picks metric or imperial from the locale type and measures the ground distance spanned by
 * about one inch of screen near the top of the map. It rounds that distance down to 1, 2 or 5
 * times a power of ten in the current unit and scales the bar width to match. distanceMeters and
 * barWidth are cached until zoom, whole-degree latitude or unit changes. getDistanceLabel formats
 * the cached distance, which is 0 before any update.
 */
package com.beltevik.trekright.helpers.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.maps.model.LatLng;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.UnitFormatter;

import org.osmdroid.views.MapView;

import java.lang.reflect.Field;

public class ScaleView extends View {
    public enum DistanceUnit {
        metric, imperial, nautical
    }
    /**
     * Ground length the bar stands for, already rounded and held in meters for every unit.
     */
    double distanceMeters;
    /**
     * Last computed bar width in pixels, returned unchanged by the early exits; 0 until the first
     * full update.
     */
    int barWidth;
    DistanceUnit unit = DistanceUnit.metric;
    int marginStart = 10;
    int marginTop = 10;
    int padding = 0;
    private Context context;
    public int viewWidth;
    public int viewHeight;
    public float xDpi,yDpi;
    private float centimetersPerInch;
    private int lastZoom = -1;
    private double lastLatitude = 0.0;
    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }
    /**
     * Takes and returns meters. Imperial input of at least 0.2 mile (321.8688 m) is worked in
     * miles and nautical input of at least 370.4 m in nautical miles; shorter ones go to feet. The
     * mantissa is floored to 1, 2 or 5 and converted back. Examples: metric 737 becomes 7.37 with
     * magnitude 2, then 5, giving 500 m; imperial 100 m is 328 ft, floored to 200 ft, or 60.96 m.
     */
    private double roundToNiceValue(double approxValue) {
        boolean feetOrMeters = false;
        long magnitude = 0;
        if (unit == DistanceUnit.imperial) {
            if (approxValue >= 321.8688) {
                approxValue /= 1609.344;
            } else {
                approxValue *= 3.2808399;
                feetOrMeters = true;
            }
        } else if (unit == DistanceUnit.nautical) {
            if (approxValue >= 185.2 * 2) {
                approxValue /= 1852;
            } else {
                approxValue *= 3.2808399;
                feetOrMeters = true;
            }
        }

        while (approxValue >= 10D) {
            magnitude++;
            approxValue /= 10;
        }
        // These loops bring the value into [1, 10) while counting powers of ten. The > 0 test
        // stops zero from looping forever, so 0 yields 1 unit.
        while (approxValue < 1 && approxValue > 0) {
            magnitude--;
            approxValue *= 10;
        }
        double value;
        if (approxValue < 2) {
            value = 1;
        } else if (approxValue < 5) {
            value = 2;
        } else {
            value = 5;
        }
        if (feetOrMeters) {
            value /= 3.2808399;
        } else {
            if (unit == DistanceUnit.imperial) {
                value *= 1609.344;
            } else if (unit == DistanceUnit.nautical) {
                value *= 1852;
            }
        }
        value *= Math.pow(10, magnitude);
        return value;
    }

    private void initialize(Context context) {
        this.context = context;
        // fetch display metrics
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // set pixel per inch value
        xDpi = metrics.xdpi;
        yDpi = metrics.ydpi;
        viewWidth = metrics.widthPixels;
        viewHeight = metrics.heightPixels;
        // The manufacturer is read by reflection. Any failure leaves "unknown", so the overrides
        // below do not apply.
        String manufacturer = "unknown";
        try {
            Field field = Build.class.getField("MANUFACTURER");
            manufacturer = (String)field.get(null);
        }
        catch (Exception e) {
        }

        // For two hard-coded manufacturer and model pairs the reported density is replaced. The
        // first pair gets it from the pixel size divided by fixed physical lengths, swapped by
        // orientation; the second gets a fixed 264.
        if("motorola".equals(manufacturer) && "DROIDX".equals(Build.MODEL)){
            int orientation = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
            if(orientation > 0){
                xDpi = (float)(viewWidth / 3.75);
                yDpi = (float)(viewHeight / 2.1);
            }
            else{
                xDpi = (float)(viewWidth / 2.1);
                yDpi = (float)(viewHeight / 3.75);
            }
        }
        else if("motorola".equals(manufacturer) && "Droid".equals(Build.MODEL)){
            xDpi = 264;
            yDpi = 264;
        }
        // 1 inch = 2.54 centi meter
        this.centimetersPerInch = 2.54f;
    }
    /**
     * Called to calculate and compute data that would be used in drawing on canvas.
     *
     * @param map GoogleMap to be used for calculating map zoom level
     * @param viewWidth width of view
     * @param viewHeight height of view
     * @return xEnd end of x position of expected scale line
     */
    public int updateForGoogleMap(com.google.android.gms.maps.GoogleMap map, int viewWidth, int viewHeight) {
        DistanceUnit previousUnit = unit;
        // Locale type 0 selects metric and 1 or 2 imperial. Any other value keeps the previous
        // unit, and nautical is never chosen here.
        switch (UnitFormatter.getLocaleType()) {
            case 0:
                // metric
                unit = DistanceUnit.metric;
                break;
            case 1:
            case 2:
                // Imperial
                unit = DistanceUnit.imperial;
                break;
        }
        int zoom = (int) map.getCameraPosition().zoom;
        com.google.android.gms.maps.Projection proj = map.getProjection();
        // Without a projection the cached width is returned and the cache keys stay untouched.
        if (proj == null)
            return barWidth;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        Point p = new Point(this.viewWidth / 2, this.viewHeight / 2);
        LatLng screenCenter = proj.fromScreenLocation(p);
        // The work is redone only when the integer zoom, the whole-degree latitude or the unit
        // changes. Otherwise the cached width comes back. The initial lastZoom of -1 forces the first
        // computation.
        if (zoom == lastZoom && (int) screenCenter.latitude == (int) lastLatitude && unit == previousUnit)
            return  barWidth;
        lastZoom = zoom;
        lastLatitude = screenCenter.latitude;
        // one inch worth of pixels
        int pixelsPerCM = (int) (xDpi/2.54);
        // Dividing by 2.54 and multiplying back by centimetersPerInch, with truncation, gives
        // roughly one inch: xDpi 420 gives 165 px/cm and 419 px.
        int widthPixels = (int) (pixelsPerCM * centimetersPerInch);
        // The two sample points straddle the horizontal center at the top margin.
        Point bottomLeft = new Point(this.viewWidth/2-widthPixels/2, marginTop);
        Point bottomRight = new Point(this.viewWidth/2+widthPixels/2, marginTop);
        LatLng latLngBottomLeft = proj.fromScreenLocation(bottomLeft);
        LatLng latLngBottomRight = proj.fromScreenLocation(bottomRight);
        Location startPoint = new Location("");
        startPoint.setLatitude(latLngBottomLeft.latitude);
        startPoint.setLongitude(latLngBottomLeft.longitude);
        Location endPoint = new Location("");
        endPoint.setLatitude(latLngBottomRight.latitude);
        endPoint.setLongitude(latLngBottomRight.longitude);
        double distanceInMeters = (int) startPoint.distanceTo(endPoint);
        distanceMeters = roundToNiceValue(distanceInMeters);
        // The bar keeps the sample's pixels per meter: 419 px spanning 737 m, rounded to 500 m,
        // gives 419 * 500 / 737 = 284 px.
        barWidth = (int) (widthPixels * distanceMeters / distanceInMeters);
        return barWidth;
    }
    public int updateForOsmMap(MapView map) {
        DistanceUnit previousUnit = unit;
        switch (UnitFormatter.getLocaleType()) {
            case 0:
                // metric
                unit = DistanceUnit.metric;
                break;
            case 1:
            case 2:
                // Imperial
                unit = DistanceUnit.imperial;
                break;
        }
        // While the map animates, the cached width is returned without recomputing.
        if (map.isAnimating())
            return barWidth;
        int zoom = map.getZoomLevel();
        org.osmdroid.views.Projection proj = map.getProjection();
        if (proj == null)
            return barWidth;
        // Here the size comes from the map view itself rather than from arguments.
        this.viewWidth = map.getWidth();
        this.viewHeight = map.getHeight();
        org.osmdroid.api.IGeoPoint screenCenter = proj.fromPixels(this.viewWidth / 2, this.viewHeight / 2, null);
        if (zoom == lastZoom && (int) screenCenter.getLatitude() == (int) lastLatitude && unit == previousUnit)
            return  barWidth;
        lastZoom = zoom;
        lastLatitude = screenCenter.getLatitude();
        // one inch worth of pixels
        int pixelsPerCM = (int) (xDpi/2.54);
        int widthPixels = (int) (pixelsPerCM * centimetersPerInch);
        org.osmdroid.api.IGeoPoint latLngBottomLeft = proj.fromPixels(this.viewWidth / 2 - widthPixels / 2, marginTop, null);
        org.osmdroid.api.IGeoPoint latLngBottomRight = proj.fromPixels(this.viewWidth / 2 + widthPixels / 2, marginTop, null);
        // The cast relies on fromPixels returning an org.osmdroid.util.GeoPoint.
        double distanceInMeters = (int) ((org.osmdroid.util.GeoPoint) latLngBottomLeft).distanceToAsDouble(latLngBottomRight); //the distance in meters between points
        distanceMeters = roundToNiceValue(distanceInMeters);
        barWidth = (int) (widthPixels * distanceMeters / distanceInMeters);
        return barWidth;
    }

    /* A string representation of calculated distance.
     *
     * @return A string showing calculated distance, e.g '12 Kilometers'
     */
    public String getDistanceLabel() {
        // Metric and nautical labels are built from distanceMeters truncated to an int. Metric examples: 100 gives
        // "100" m, 2000 gives 2.0 km, 5000 gives 5 km.
        int calculatedDistance = (int) distanceMeters;
        switch (unit) {
            case imperial:
                // Imperial works on the unrounded double. At least 5 miles gives whole miles; at
                // least 0.2 mile gives tenths, e.g. 804.672 m gives 0.5; shorter gives feet, e.g.
                // 60.96 m gives 200.
                if (distanceMeters >= 1609.344 * 5) {
                    int distanceMiles = (int) Math.round(distanceMeters / 1609.344);
                    return context.getResources().getString(R.string.format_distance_miles, distanceMiles);
                }
                else if (distanceMeters >= 1609.344 / 5) {
                    int distanceTenthsOfMiles = (int) Math.round(distanceMeters / 160.9344);
                    return context.getResources().getString(R.string.format_distance_miles, distanceTenthsOfMiles / 10D);
                }
                else {
                    int distanceFeet = (int) Math.round(distanceMeters * 3.2808399);
                    return context.getResources().getString(R.string.format_distance_feet, distanceFeet);
                }
            case nautical:
                // Nautical works on the truncated integer and truncates again, with thresholds of
                // 5 nautical miles (9260 m) and 0.2 (370.4 m).
                if (calculatedDistance >= 1852 * 5) {
                    int distanceMiles = (int) (calculatedDistance / 1852D);
                    return context.getResources().getString(R.string.format_distance_nautical_miles, distanceMiles);
                }
                else if (calculatedDistance >= 1852 / 5D) {
                    int distanceTenthsOfMiles = (int) (calculatedDistance / (1852D / 10D));
                    return context.getResources().getString(R.string.format_distance_nautical_miles, distanceTenthsOfMiles / 10D);
                }
                else {
                    int distanceFeet = (int) (calculatedDistance * 3.2808399);
                    return context.getResources().getString(R.string.format_distance_feet, distanceFeet);
                }
            default: // case metric
                if (calculatedDistance >= 5000)
                {
                    int distanceKilometers = (int) (calculatedDistance / 1000);
                    return context.getResources().getString(R.string.format_distance_kilometers, distanceKilometers);
                }
                else if (calculatedDistance >= 200)
                {
                    // Values from 200 to 4999 are truncated to tenths of a kilometer, e.g. 500
                    // gives 0.5 km.
                    int distanceHundredthsOfKm = (int) (calculatedDistance / 100D);
                    return context.getResources().getString(R.string.format_distance_kilometers, distanceHundredthsOfKm / 10D);
                }
                else {
                    return context.getResources().getString(R.string.format_distance_meters, calculatedDistance);
                }
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only a border is added on top of the default view drawing.
        CanvasBorderDrawer.drawBorder(canvas);
    }
}
