/*
 * Process-wide singleton that drives GPS tracking for route following: it owns an osmdroid GPS
 * provider, receives fixes in onLocationChanged and hands each one to RouteTracker, which
 * processes it while a route is active. Route-0 trek points near the last fix are matched to items
 * of the current route by querying ever larger latitude/longitude boxes, which lets callers look
 * up or advance the active route item. A registered ActivityCallback keeps updates alive, and once
 * it is cleared the next fix stops the provider. Orientation sensors are managed separately
 * through startSensors and stopSensors.
 */
package com.beltevik.trekright.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.beltevik.trekright.helpers.classes.Marker2;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.helpers.lookup.TrekPointQueries;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.pedia.TrekPoint;
import com.beltevik.trekright.models.pedia.TrekPointDao;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.models.userdata.RouteItem;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.IMyLocationConsumer;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;

public class NavigationLocator implements IMyLocationConsumer  {
    public Location lastLocation;
    public interface ActivityCallback {
        Activity getHostActivity();
        void onRouteChanged();
        void onRouteReset();
    }

    private static final NavigationLocator instance = new NavigationLocator();
    private boolean updating = false;
    private Context context;
    private ActivityCallback callback;
    private static Boolean running = false;
    public GpsMyLocationProvider gpsProvider;
    private SensorManager sensorManager;
    private SensorEventListener sensorListener;
    private Marker2 dataListener;

    private NavigationLocator() {

    }
    private QueryBuilder<TrekPoint> queryBuilder;
    /**
     * Queries trek points whose Route column is 0 inside a square of ±coordsDiff degrees around
     * the fix; 0.00014727, for example, gives a box about 0.0003 degrees on each side.
     * pickRouteItem then maps those points to an item of route. The call also overwrites the
     * shared queryBuilder field.
     */
    private RouteItem findNearbyRouteItem(Location lastLocation, Route route, double coordsDiff){
        queryBuilder = TrekPointQueries.getTrekPointDao().queryBuilder();
        queryBuilder.where(TrekPointDao.Properties.Route.eq(0), TrekPointDao.Properties.Latitude.ge(lastLocation.getLatitude()-coordsDiff),
                TrekPointDao.Properties.Latitude.le(lastLocation.getLatitude()+coordsDiff),
                TrekPointDao.Properties.Longitude.le(lastLocation.getLongitude()+coordsDiff),
                TrekPointDao.Properties.Longitude.ge(lastLocation.getLongitude()-coordsDiff));
        return pickRouteItem(route, queryBuilder.list(), lastLocation);
    }
    /**
     * With one trek point, returns its reference item's entry for route, which may be null. With
     * several, returns the entry of the first point, in query order, whose reference item has one;
     * null when none do or the list is empty.
     */
    private RouteItem pickRouteItem(Route route, List<TrekPoint> trekPoints, Location lastLocation){
        RouteItem selectedItem = null;
        ReferenceItem referenceItem;
        if(trekPoints.size()==1){
            referenceItem = trekPoints.get(0).getReferenceItem();
            if(referenceItem!=null) return referenceItem.routeItemOfRoute(route);
        }
        else if(trekPoints.size()>1){
            RouteItem routeItem;
            for(TrekPoint trekPoint : trekPoints){
                referenceItem = trekPoint.getReferenceItem();
                if(referenceItem!=null){
                    routeItem = referenceItem.routeItemOfRoute(route);
                    if(routeItem!=null){
                        return routeItem;
                    }
                }
            }
        }
        return selectedItem;
    }

    public static NavigationLocator getInstance() {
        return instance;
    }

    public static Boolean isRunning(){
        return running;
    }

    public static void setContext(Context context) {
        getInstance().context = context;
    }

    public static void start(ActivityCallback callback) {
        getInstance().startIfEnabled(callback);
    }

    /**
     * When no fix is stored yet, this replaces any previous provider with a new one. On API 23+ it
     * then requests location permission with code 956 and returns without starting if neither fine
     * nor coarse access is granted. With a fix already stored, the existing gpsProvider is
     * restarted, so an earlier call must have created it. A null callback keeps the one registered
     * before.
     */
    private void startLocationUpdates(ActivityCallback callback) {
        running = true;
        if (callback != null) this.callback = callback;
        if (lastLocation==null) {
            if (gpsProvider != null) gpsProvider.stopLocationProvider();
            gpsProvider = new GpsMyLocationProvider(context);
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(callback.getHostActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 956);
                    return;
                }
            }
        }
        gpsProvider.stopLocationProvider();
        // Updates come no more often than every 15000 ms, and a zero minimum distance means
        // elapsed time alone triggers them.
        gpsProvider.setLocationUpdateMinTime(1000*15);
        gpsProvider.setLocationUpdateMinDistance(0f);
        gpsProvider.startLocationProvider(this);
        running = true;
        if (callback != null) this.callback = callback;
    }

    /**
     * Starts only when permission is already held, or below API 23. Otherwise it just shows the
     * permission request and returns, leaving updates off.
     */
    public static void requestAndStart(Activity activity, ActivityCallback callback) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 956);
            else
                getInstance().startIfEnabled(callback);
        } else {
            getInstance().startIfEnabled(callback);
        }
    }

    private void startIfEnabled(ActivityCallback callback) {
        if (!LocationHelper.isAnyProviderEnabled(context))
            return;
        if (!LocationHelper.isAnyProviderEnabled(context))
            return;

        startLocationUpdates(callback);
    }

    public static void stop() {
        getInstance().stopLocationUpdates();
    }

    /**
     * With no provider yet, running and callback are left untouched. Clearing callback makes any
     * later fix stop the provider again in onLocationChanged.
     */
    private void stopLocationUpdates() {
        if (gpsProvider==null)
            return;
        gpsProvider.stopLocationProvider();
        running = false;
        callback = null;
    }

    /**
     * Records the fix and forwards it to RouteTracker before any check, so lastLocation stays
     * current even with no route. Returns false with no route, or while an earlier call is still
     * inside RouteTracker.onLocationUpdate, in which case this update is skipped. Returns true
     * without processing when no provider exists.
     */
    private boolean handleLocation(Location location) {
        lastLocation = location;
        RouteTracker.setCurrentLocation(location);
        if(RouteTracker.route==null) return false;
        if(gpsProvider==null)return true;
        if(updating==true) return false;
        updating = true;
        RouteTracker.onLocationUpdate(context);
        updating = false;
        return true;
    }

    /**
     * Tries five boxes, from ±0.00014727 to ±0.00449167 degrees, and returns the first item found,
     * so the tightest box with a hit wins. With no match it falls back to the route's active item.
     * Both lastLocation and RouteTracker.route must be set.
     */
    public RouteItem getCurrentRouteItem(){
        RouteItem item = null;
        Route route = RouteTracker.route;
        Location lastLocation = this.lastLocation;
        double[] diffs = {0.00014727, 0.00021911, 0.00081667, 0.00179667, 0.00449167};
        for(double diff: diffs) if((item = findNearbyRouteItem(lastLocation, route, diff))!=null) return item;
        return route.getActiveRouteItem();
    }

    ActivityCallback getCallback() {
        return callback;
    }

    public boolean hasSensor() {
        return sensorManager != null;
    }

    /**
     * Each bound is offset twice by 0.224583645, once through loc1/loc2 and again in the query, so
     * the box spans ±0.44916729 degrees around the fix on both axes. Returns true only when no
     * Route-0 trek point lies inside it; lastLocation must be set.
     */
    boolean isOffRoute() {
        Location loc1 = new Location("");
        loc1.setLatitude(lastLocation.getLatitude() - 0.224583645);
        loc1.setLongitude(lastLocation.getLongitude() + 0.224583645);
        Location loc2 = new Location("");
        loc2.setLatitude(lastLocation.getLatitude() + 0.224583645);
        loc2.setLongitude(lastLocation.getLongitude() - 0.224583645);
        QueryBuilder<TrekPoint> query = queryBuilder = TrekPointQueries.getTrekPointDao().queryBuilder();
        query.where(TrekPointDao.Properties.Route.eq(0), TrekPointDao.Properties.Latitude.ge(loc1.getLatitude()-0.224583645),
                TrekPointDao.Properties.Latitude.le(loc2.getLatitude()+0.224583645),
                TrekPointDao.Properties.Longitude.le(loc1.getLongitude()+0.224583645),
                TrekPointDao.Properties.Longitude.ge(loc2.getLongitude()-0.224583645));
        if(queryBuilder.count()==0L) return true;
        else return false;
    }

    /**
     * Scans the same five boxes, skipping any match whose id is not in RouteTracker.itemIds and
     * moving to the next wider box. With a manual item set, a match in the active item's section
     * clears the manual item and the active item becomes previous; otherwise the manual item
     * becomes previous and the match replaces it. Without a manual item, the match becomes active,
     * and the old active item becomes previous if the section changed. The route is saved on any
     * match, and the method returns true only for that section change.
     */
    public boolean advanceRouteItem(){
        Route route = RouteTracker.route;

        Location lastLocation = this.lastLocation;
        RouteItem item = null;
        RouteItem swap;
        double[] diffs = {0.00014727, 0.00021911, 0.00081667, 0.00179667, 0.00449167};
        for(double diff: diffs) {
            if ((item = findNearbyRouteItem(lastLocation, route, diff)) != null) {
                if(!RouteTracker.itemIds.contains(item.getId())) continue;
                ReferenceItem referenceItem = item.getRouteSection();
                if(route.getManualRouteItem()!=null){
                    if(route.getActiveRouteItem().getRouteSectionId().compareTo(referenceItem.getId())==0){
                        swap = route.getActiveRouteItem();
                        route.setManualRouteItem(null);
                    }
                    else {
                        swap = route.getManualRouteItem();
                        route.setManualRouteItem(item);
                    }
                    route.setPrevRouteItem(swap);
                }
                else {
                    Long id = route.getActiveRouteItem().getRouteSectionId();
                    swap = route.getActiveRouteItem();
                    route.setActiveRouteItem(item);
                    if(id.compareTo(referenceItem.getId())!=0) {
                        route.setPrevRouteItem(swap);
                        RouteManager.saveRoute(route);
                        return true;
                    }
                }
                RouteManager.saveRoute(route);
                return false;
            }
        }
        return false;
    }

    /**
     * Registers once per stopSensors, because a listener already held makes later calls return at
     * once. The same listener gets accelerometer and magnetic-field events, and the warning toast
     * reflects only a missing magnetic sensor. If no location provider is enabled, a GPS prompt is
     * shown unless the given context is a finishing Activity.
     */
    public void startSensors(Context context, SensorEventListener sensorEventListener, NavigationLocator.ActivityCallback callback, Marker2 marker2) {
        if (sensorListener!=null) return;
        dataListener = marker2;
        if (this.context == null) this.context = context;
        if (sensorManager==null) sensorManager = (SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE);
        sensorListener = sensorEventListener;
        boolean missing = true;
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
            Sensor magField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            sensorManager.registerListener(sensorListener, magField, SensorManager.SENSOR_DELAY_NORMAL);
            missing = false;
        }
        if (missing) Toast.makeText(this.context, "No magnetic sensor detected in your phone!", Toast.LENGTH_LONG).show();
        if (!LocationHelper.isAnyProviderEnabled(context)) {
            if((context instanceof Activity))
                if (((Activity) context).isFinishing())
                    return;
            LocationHelper.showGpsPrompt(this.context);
            return;
        }

        dataListener = marker2;
    }

    @Override
    public void onLocationChanged(Location location, IMyLocationProvider source) {
        handleLocation(location);
        ActivityCallback activityCallback = callback;
        if(activityCallback == null) stop();
    }

    /**
     * Drops the sensor manager as well, so the next startSensors fetches it again and, with
     * sensorListener cleared, registers anew.
     */
    public void stopSensors(){
        dataListener = null;
        if(sensorManager==null) return;
        sensorManager.unregisterListener(sensorListener);
        sensorManager = null;
        sensorListener = null;
    }
}
