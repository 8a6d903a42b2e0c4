/*
 * Keeps one process-wide navigation state for the active route in static fields: the current
 * route, stage and item, their 1-based positions, distance and climb totals, and the progress and
 * target derived from the latest fix. updateRoute or updateRouteState reload the active route from
 * RouteManager and hand off to applyRoute, onStageChanged, onItemChanged or onLocationUpdate. Most
 * of these paths end in updateProgress, which calls distanceAlongItem to project the fix onto a
 * section's track. Manual selection saves the route, and also saves to shared preferences the
 * position where the choice was made. onLocationUpdate lets the locator re-pick the item only when
 * no such position is saved or the fix is over 300 m from it. Progress stays at zero until
 * setCurrentLocation supplies a fix.
 */
package com.beltevik.trekright.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.lookup.RouteDataHelper;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.helpers.lookup.TrekPointQueries;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.pedia.TrekPoint;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.models.userdata.RouteItem;
import com.beltevik.trekright.models.userdata.RouteStage;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * All state and methods are static, so every caller in the process reads and changes the same
 * tracking state.
 */
public class RouteTracker {

    /**
     * Altitude comes from the nearest track point in distanceAlongItem, or from the fix itself
     * while the locator reports being off route.
     */
    public static double currentAltitude;
    private static Location currentLocation;
    // The first item of the route, kept so the start of the route stays reachable
    // while another item is the current one.
    @Nullable
    private static RouteItem firstRouteItem;
    /**
     * updateProgress fills the covered values. Each remaining value is the matching total minus
     * the covered one, floored at zero.
     */
    public static double routeDistance, routeDistanceCovered, stageDistanceCovered, itemDistanceCovered, remainingItemDistance, remainingStageDistance, remainingRouteDistance;
    /**
     * Distance from the fix to the nearest track point, recorded only when that point's order is 1
     * or less.
     */
    private static double closestPointDistance;
    public static Route route;
    public static RouteStage currentStage;
    private static Array cachedArray;
    public static RouteItem currentItem;
    public static ReferenceItem currentSection, stageStart, stageFinish, routeStart, routeFinish;
    public static Location targetLocation, destinationLocation;
    /**
     * -500 lies outside the [0, 360) range that bearingBetween returns, so it marks that no
     * bearing has been computed.
     */
    public static double targetBearing = -500.0;
    /**
     * locationUnavailable starts true and stays true until onLocationUpdate sees the locator on
     * route. While it is true, distanceAlongItem returns 0 and updateProgress aims at the route
     * start.
     */
    public static boolean needsRefresh, locationUnavailable = true;
    /**
     * isUpdating stops onLocationUpdate from being re-entered through the calls it makes.
     */
    private static boolean routeEmpty, isUpdating;
    public static double finishBearing = -500.0;
    public static double itemAscend = 0;
    public static double stageAscend = 0;
    public static double routeAscendTotal = 0;
    public static double itemDescend = 0;
    public static double stageDescend = 0;
    public static double routeDescend = 0;
    public static double sectionDistance = 0;
    public static double stageDistance = 0;
    /**
     * 1-based position of currentItem in itemIds, or 0 when it is absent. distanceAlongItem uses
     * it as a 0-based index to reach the item after the current one.
     */
    private static int routeItemIndex;
    /**
     * itemInStageIndex and stageIndex are also 1-based, being indexOf plus one.
     */
    public static int itemInStageIndex, stageIndex, stageCount, itemCount, stageItemCount;
    /**
     * Ids of all route items in the order of route.getItems(). loadRouteItems rebuilds it, and it
     * drives item positions and stepping.
     */
    public static ArrayList<Long> itemIds = new ArrayList<>();
    private static ArrayList<Long> stageItemIds = new ArrayList<>();
    private static ArrayList<Long> stageIds = new ArrayList<>();
    public static Collection<Long> itemResourceIds = new ArrayList<>();
    public static Collection<Long> stageResourceIds = new ArrayList<>();
    /**
     * Built by concatenating each stage's resource ids, so an id used by several stages appears
     * more than once.
     */
    public static Collection<Long> routeResourceIds = new ArrayList<>();
    /**
     * Coordinates of the fix last processed. onItemChanged, onStageChanged and updateRouteState
     * compare against them to decide whether onLocationUpdate must run.
     */
    private static Double lastLatitude, lastLongitude;
    /**
     * In-memory copy of the position stored at manual selection, so loadSavedLocation reads
     * preferences only when this is null.
     */
    private static Location savedLocation;
    /**
     * First track point of the first route item, computed lazily. It serves as the target while no
     * on-route fix is available.
     */
    private static Location routeStartLocation;

    /**
     * Makes item active by hand and persists the route. needsRefresh marks the held state as out
     * of date until the next update. When a fix is known, its coordinates go to preferences and
     * memory. isSavedLocationStale then keeps onLocationUpdate from replacing this choice until
     * the user moves more than 300 m away.
     */
    public static void selectRouteItem(Context context, RouteItem item) {
        route.setActiveRouteItem(item);
        needsRefresh = true;
        RouteManager.saveRoute(route);

        // With no fix, nothing is saved, so the next on-route update may re-sync the active item
        // at once.
        if(currentLocation != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit();

            DoublePrefs.putDouble(editor, context.getString(R.string.preference_keyLat), currentLocation.getLatitude());
            DoublePrefs.putDouble(editor, context.getString(R.string.preference_keyLon), currentLocation.getLongitude());

            editor.apply();

            savedLocation = currentLocation;
        }
    }

    /**
     * Reverts to the first route item and drops the manual item, then removes the stored selection
     * coordinates. firstRouteItem comes from loadRouteItems, which both callers here run first.
     */
    public static void clearManualSelection(Context context) {
        if (routeEmpty && firstRouteItem == null)
            return;

        RouteItem item = firstRouteItem;
        route.setActiveRouteItem(item);
        route.setManualRouteItem(null);
        needsRefresh = true;
        RouteManager.saveRoute(route);

        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit();

        editor.remove(context.getString(R.string.preference_keyLat));
        editor.remove(context.getString(R.string.preference_keyLon));
        editor.apply();
    }

    /**
     * Only stores the latest fix; the next update call acts on it.
     */
    public static void setCurrentLocation(Location location) {
        currentLocation = location;
    }

    /**
     * Rebuilds route-level lists from route.getItems(). loadStages overwrites the routeStart and
     * routeFinish set here, because applyRoute runs it afterwards.
     */
    private static void loadRouteItems() {
        List<RouteItem> items = route.getItems();

        routeEmpty = items.size() == 0;
        firstRouteItem = routeEmpty ? null : items.get(0);
        routeStart = (firstRouteItem != null) ? firstRouteItem.getStart() : null;
        routeFinish = (routeEmpty) ? null : items.get(items.size() - 1).getFinish();
        itemCount = items.size();
        itemIds = new ArrayList<>();

        for (RouteItem item : items)
            itemIds.add(item.getId());
    }

    /**
     * Works on currentStage, which must be set first. With no stage the count is zero and start
     * and finish are null.
     */
    private static void loadStageItems() {
        List<RouteItem> items = Collections.emptyList();

        if (currentStage != null)
            items = currentStage.getSortedItems();

        stageItemCount = items.size();
        stageStart = (stageItemCount > 0) ? items.get(0).getStart() : null;
        stageFinish = (stageItemCount > 0) ? items.get(stageItemCount - 1).getFinish() : null;
        stageItemIds = new ArrayList<>();

        for (RouteItem item : items)
            stageItemIds.add(item.getId());
    }

    /**
     * Stage-level counterpart: start and finish come from the first and last sorted stage.
     */
    private static void loadStages() {
        List<RouteStage> stages = route.getSortedStages();
        stageCount = stages.size();
        routeStart = (stageCount > 0) ? stages.get(0).getStart() : null;
        routeFinish = (stageCount > 0) ? stages.get(stageCount - 1).getFinish() : null;
        stageIds = (ArrayList<Long>) route.allStagesIds();
    }

    /**
     * Drops the references to the route, its parts and the fix. Counts, indices, distances, id
     * lists and bearings keep their old values.
     */
    public static void reset() {
        route = null;
        currentStage = null;
        currentItem = null;
        currentSection = null;
        stageStart = null;
        stageFinish =  null;
        routeStart = null;
        routeFinish = null;
        targetLocation = null;
        destinationLocation = null;
        firstRouteItem = null;
        currentLocation = null;
        routeStartLocation = null;
    }

    /**
     * Writes 0 under the three indexed summary keys. Locale.ENGLISH keeps the digits in the key
     * names ASCII whatever the device locale.
     */
    private static void resetSummaryPrefs(Context context) {
        SharedPreferences.Editor lEditor = context.getSharedPreferences(
                "com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE).edit();
        lEditor.putFloat(String.format(Locale.ENGLISH, "PageSummaryInfoFragment_%d", 0), 0.0f);
        lEditor.putFloat(String.format(Locale.ENGLISH, "PageSummaryInfoFragment_%d", 1), 0.0f);
        lEditor.putFloat(String.format(Locale.ENGLISH, "PageSummaryInfoFragment_%d", 2), 0.0f);
        lEditor.apply();
    }

    /**
     * Removes the stored map zoom and centre, so the map view starts fresh for a new or missing
     * route.
     */
    private static void clearMapViewPrefs(Context context) {
        SharedPreferences.Editor lEditor = context.getSharedPreferences(
                "com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE).edit();
        lEditor.remove("map_zoom");
        lEditor.remove("map_latitude");
        lEditor.remove("map_longitude");
        lEditor.apply();
    }

    /**
     * Keeps the zoom and removes only the centre, through the same DoublePrefs helper used to
     * store doubles.
     */
    private static void clearMapPosition(Context context){
        SharedPreferences.Editor lEditor = context.getSharedPreferences(
                "com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE).edit();
        DoublePrefs.removeKey(lEditor, "map_latitude");
        DoublePrefs.removeKey(lEditor, "map_longitude");
        lEditor.apply();
    }

    // Distance covered along the given section, found by projecting the current location onto its track.
    private static double distanceAlongItem(Context context, ReferenceItem item) {
        // With no fix, or while off route, the result is 0 and the target is left untouched.
        if (currentLocation == null || locationUnavailable)
            return 0.0;
        // From here on, a call that finds no nearby points leaves the target null.
        targetLocation = null;

        Location userLocation = currentLocation;

        // The nearest point is searched for only among the points this query returns. With none,
        // the result is 0.
        List<TrekPoint> points = TrekPointQueries.findNearbyPoints(item.getId(), userLocation, 0.179666916);

        double distanceToPoint = Double.MAX_VALUE;
        TrekPoint closestPoint = null;

        for (TrekPoint trekPoint : points) {
            Location loc = new Location("");
            loc.setLatitude(trekPoint.getLatitude());
            loc.setLongitude(trekPoint.getLongitude());

            double distance = userLocation.distanceTo(loc);

            if (distance < distanceToPoint) {
                distanceToPoint = distance;
                closestPoint = trekPoint;
            }
        }

        if (closestPoint == null)
            return 0.0;

        currentAltitude = closestPoint.getAltitude();

        TrekPoint finishPoint;
        double distance = 0;

        // Nearest point past the first ones: measure the track up to the end of the list, then
        // correct with the projection onto its final segment.
        if (closestPoint.getPorder() > 1) {
            // The last point of this list becomes finishPoint, the end of the segment the fix is
            // projected onto.
            List<TrekPoint> pointsBefore = TrekPointQueries.findPointsUpToOrder(item.getId(), closestPoint.getPorder() + 1);
            finishPoint = pointsBefore.get(pointsBefore.size() - 1);

            Location previousLocation = null;
            Location pathLocation = null;

            double segmentDistance = 0;
            double a;
            double b;
            double side;
            double distanceToNext;

            // Sums segment lengths along the list. On reaching finishPoint the loop breaks before
            // advancing previousLocation. So previousLocation ends as the point before
            // finishPoint, pathLocation as finishPoint, and segmentDistance as the length between
            // them.
            for (TrekPoint trekPoint : pointsBefore) {
                pathLocation = new Location("");
                pathLocation.setLatitude(trekPoint.getLatitude());
                pathLocation.setLongitude(trekPoint.getLongitude());
                if (previousLocation != null) {
                    segmentDistance = previousLocation.distanceTo(pathLocation);
                    distance = distance + segmentDistance;
                    if (finishPoint != null && trekPoint.getId().compareTo(finishPoint.getId()) == 0) {
                        break;
                    }
                }
                previousLocation = pathLocation;
            }
            distanceToPoint = userLocation.distanceTo(previousLocation);
            distanceToNext = userLocation.distanceTo(pathLocation);
            // Law of cosines: side is the signed length of the fix's projection onto the final
            // segment, measured from its first point. Example: a segment of 100, with the fix 30
            // from its start and 80 from its end, gives a = 6400 - 900 - 10000 = -4500, b = 200,
            // side = 22.5.
            a = ((distanceToNext * distanceToNext) - (distanceToPoint * distanceToPoint) - (segmentDistance * segmentDistance));
            b = (2 * segmentDistance);
            side = -1 * (a / b);
            // Steps back to the segment start. Then it moves forward by the projection or, when
            // the fix lies behind the start, back by the straight distance to it.
            distance = distance - segmentDistance;
            if (side < 0) {
                distance = distance - distanceToPoint;
            } else
                distance = distance + side;

            if (distance > item.getDistance())
                distance = item.getDistance();

        } else {
            // Nearest point at the start of the track: project the fix onto the line from that
            // point to the last point of the list.
            List<TrekPoint> pointsAfter = TrekPointQueries.findPointsUpToOrder(item.getId(), closestPoint.getPorder() + 1);
            finishPoint = pointsAfter.get(pointsAfter.size() - 1);

            // This local shadows the static currentLocation inside the branch; after it, the
            // static fix is used again.
            Location currentLocation = closestPoint.toLocation();
            Location finishLocation = finishPoint.toLocation();

            double preciData = userLocation.distanceTo(currentLocation);
            double consciData = userLocation.distanceTo(finishLocation);
            double distanceBetween =  currentLocation.distanceTo(finishLocation);

            double a = ((consciData * consciData) - (preciData * preciData) - (distanceBetween * distanceBetween));
            double b = (2 * distanceBetween);
            double side = -1  * (a / b);
            distance = side;
            closestPointDistance = preciData;
        }

        // The target defaults to finishPoint. finishBearing points toward the section's finish, or
        // is Double.MAX_VALUE when there is none.
        if(finishPoint != null) {
            Location loc = finishPoint.toLocation();
            targetLocation = loc;
            targetBearing = bearingBetween(currentLocation, loc);

            if(item.getFinish() != null) {
                loc = new Location("");
                loc.setLatitude(item.getFinish().getLatitude());
                loc.setLongitude(item.getFinish().getLongitude());
                finishBearing = bearingBetween(currentLocation, loc);
            }
            else {
                finishBearing = Double.MAX_VALUE;
            }

            // Within 0.5 of the section's end, by the progress already held in
            // itemDistanceCovered, the target moves on. It becomes the next item's start, or this
            // section's finish when no item follows.
            if (sectionDistance - itemDistanceCovered < 0.5) {
                // routeItemIndex is 1-based, so as a 0-based index it names the following item.
                // With the current item third, index 3 is the fourth item.
                Integer nextItemIndex = routeItemIndex;

                if (itemIds.size() > nextItemIndex) {
                    RouteItem nextItem = RouteDataHelper.loadRouteItem(itemIds.get(nextItemIndex));

                    if (nextItem != null) {
                        loc = new Location("");
                        ReferenceItem loc2 = nextItem.getStart();
                        if (loc2 != null) {
                            loc.setLatitude(loc2.getLatitude());
                            loc.setLongitude(loc2.getLongitude());
                            targetLocation = loc;
                            destinationLocation = loc;
                            targetBearing = bearingBetween(currentLocation, loc);
                        }
                    }
                }
                else {
                    loc = new Location("");
                    ReferenceItem loc2 = item.getFinish();
                    if(loc2 != null) {
                        loc.setLatitude(loc2.getLatitude());
                        loc.setLongitude(loc2.getLongitude());
                        targetLocation = loc;
                        destinationLocation = loc;
                        targetBearing = bearingBetween(currentLocation, loc);
                    }
                }
                finishBearing = targetBearing;
            }
        }

        // A fix before the start of the track projects negative and is floored at 0.
        if (distance < 0)
            distance = 0;

        return distance;
    }

    /**
     * Writes 0 to both coordinates instead of removing them; loadSavedLocation treats a zero
     * coordinate as no position.
     */
    private static void clearSavedLocation(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit();

        DoublePrefs.putDouble(editor, context.getString(R.string.preference_keyLat), 0);
        DoublePrefs.putDouble(editor, context.getString(R.string.preference_keyLon), 0);
        editor.apply();
        savedLocation = null;
    }

    /**
     * Reloads the active route and compares it with the held one. No route resets the state, and a
     * different id applies the route from scratch. Otherwise the active item is found, falling
     * back to the first item. The update then goes to onItemChanged when the stage is unchanged,
     * or to onStageChanged when it differs. Needs a NavigationLocator instance.
     */
    public static void updateRoute(Context context) {
        if (NavigationLocator.getInstance() == null)
            return;

        // Zeroing these makes the compare in onItemChanged or onStageChanged treat any fix with a
        // nonzero coordinate as new, so onLocationUpdate runs.
        lastLatitude = 0.0;
        lastLongitude = 0.0;
        Route newRoute = RouteManager.loadActiveRoute();
        RouteItem newItem;

        if (newRoute == null) {
            clearMapViewPrefs(context);
            reset();
        } else if (route == null || LongUtils.areNotEqual(route.getId(), newRoute.getId())) {
            clearMapViewPrefs(context);
            route = newRoute;
            applyRoute(context);
        } else {
            // Without an active item, the item lists are loaded so that clearManualSelection can
            // fall back to the first item.
            if ((newItem = route.getActiveRouteItem()) == null) {
                loadRouteItems();
                clearManualSelection(context);
                newItem = route.getActiveRouteItem();
            }

            if (newItem != null) {
                RouteStage newStage = newItem.getRouteStage();

                if (currentStage != null && !LongUtils.areNotEqual(currentStage.getId(), newStage.getId())) {
                    currentItem = newItem;
                    onItemChanged(context);
                } else {
                    currentItem = newItem;
                    currentSection = newItem.getRouteSection();
                    currentStage = newStage;
                    cachedArray = null;
                    onStageChanged(context);
                }
            }
            else
                clearMapViewPrefs(context);
        }
    }

    // Initial great-circle bearing from startPoint to endPoint, in degrees within [0, 360).
    private static double bearingBetween(Location startPoint, Location endPoint) {
        double lat1 = Math.toRadians(startPoint.getLatitude());
        double lng1 = Math.toRadians(startPoint.getLongitude());
        double lat2 = Math.toRadians(endPoint.getLatitude());
        double lng2 = Math.toRadians(endPoint.getLongitude());

        double dLng = lng2 - lng1;
        double y = Math.sin(dLng) * Math.cos(lat2);

        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLng);

        // atan2 gives (-π, π]; adding 2π to negatives maps it to [0, 2π). Example: from (0, 0) to
        // (0, 1), y = sin(1°) and x = 0, so atan2 is π/2 and the bearing 90, due east.
        double bearing = Math.atan2(y, x);

        if (bearing < 0) {
            bearing += 2 * Math.PI;
        }

        return Math.toDegrees(bearing);
    }

    public static Location getCurrentLocation() {
        return currentLocation;
    }

    /**
     * Returns the cached position if there is one, otherwise reads it from preferences and caches
     * it. A zero in either coordinate counts as nothing saved and gives null.
     */
    private static Location loadSavedLocation(Context context) {
        if (savedLocation != null)
            return savedLocation;

        SharedPreferences savedLocationPrefs = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        double savedLatitude = DoublePrefs.getDouble(savedLocationPrefs, context.getString(R.string.preference_keyLat), 0.0);
        double savedLongitude = DoublePrefs.getDouble(savedLocationPrefs,  context.getString(R.string.preference_keyLon), 0.0);

        if (savedLatitude == 0 || savedLongitude == 0)
            return null;

        Location savedLocations = new Location("");
        savedLocations.setLatitude(savedLatitude);
        savedLocations.setLongitude(savedLongitude);
        savedLocation = savedLocations;
        return savedLocations;
    }

    public static ArrayList<Long> getStageIds() {
        return stageIds;
    }

    /**
     * Stale means no saved position, no fix, or a fix more than 300 m from the saved position
     * (distanceTo is in metres). Only then may onLocationUpdate re-sync the active item.
     */
    private static boolean isSavedLocationStale(Context context) {
        @Nullable Location savedLocation = loadSavedLocation(context);
        return savedLocation == null || currentLocation == null || currentLocation.distanceTo(savedLocation) > 300;
    }

    public static boolean hasManualRouteItem() {
        if (route == null)
            return false;

        return route.getManualRouteItem() != null;
    }

    /**
     * Like updateRoute, but it also reapplies a route whose contents changed according to
     * isRouteChanged. It tells apart a stage change, an item change and a plain new fix. It resets
     * the state when no active item can be found, and needs only a non-null context.
     */
    public static void updateRouteState(Context context) {
        if (context == null)
            return;

        lastLatitude = 0.0;
        lastLongitude = 0.0;
        Route newRoute = RouteManager.loadActiveRoute();
        RouteItem newItem;

        if (newRoute == null) {
            clearMapViewPrefs(context);
            reset();
        } else if (route == null || LongUtils.areNotEqual(route.getId(), newRoute.getId()) || route.isRouteChanged(newRoute)) {
            clearMapViewPrefs(context);
            route = newRoute;
            applyRoute(context);
        } else {
            if ((newItem = route.getActiveRouteItem()) == null) {
                loadRouteItems();
                clearManualSelection(context);
                newItem = route.getActiveRouteItem();
            }

            if(newItem != null) {
                RouteStage newStage = newItem.getRouteStage();

                if (currentStage == null || LongUtils.areNotEqual(currentStage.getId(), newStage.getId())) {
                    currentItem = newItem;
                    currentSection = newItem.getRouteSection();
                    currentStage = newStage;
                    onStageChanged(context);
                } else if (currentItem == null || LongUtils.areNotEqual(currentItem.getId(), newItem.getId())) {
                    currentItem = newItem;
                    onItemChanged(context);
                } else if (currentLocation != null && (lastLatitude != currentLocation.getLatitude() || lastLongitude != currentLocation.getLongitude()))
                    onLocationUpdate(context);
            }
            else {
                clearMapViewPrefs(context);
                reset();
            }
        }
    }

    /**
     * Derives covered and remaining distances from the route's active item, which can differ from
     * currentItem after a manual or locator change. Item progress compares the positions of the
     * two items. Stage and route progress add the lengths of every earlier item in the stage, and
     * every earlier stage, to the distance along the active item. currentItem, currentSection and
     * currentStage must be set.
     */
    private static void updateProgress(Context context) {
        RouteItem item = route.getActiveRouteItem();
        double distance;
        double currentStageDistance;

        if(item != null) {
            RouteStage stage = item.getRouteStage();

            // Active item past currentItem: the whole current section counts as covered. Active
            // item behind it: none does.
            if (item.isThisItemFurtherOnTheRouteThan(currentItem)) {
                itemDistanceCovered = currentSection.getDistance();
            } else if (currentItem.isThisItemFurtherOnTheRouteThan(item)) {
                itemDistanceCovered = 0.0;
                ReferenceItem section = item.getRouteSection();
                // Its result is not used; the call runs for its effect on the target, bearings and
                // altitude.
                distanceAlongItem(context, section);
                if (item.getReverted())
                    section.getDistance().doubleValue();
            } else {
                distance = distanceAlongItem(context, currentSection);

                // A reverted item runs its track backward, so progress is the section length minus
                // the projection. Example: a section of 800 and a projection of 300 give 500
                // covered.
                if(currentItem.getReverted())
                    itemDistanceCovered = currentSection.getDistance() - distance;
                else
                    itemDistanceCovered = distance;
            }

            ReferenceItem section = item.getRouteSection();

            distance = distanceAlongItem(context, section);

            if(item.getReverted())
                distance = (double)section.getDistance() - distance;

            // Example: the active item is third in its stage after items of 200 and 300, and 50
            // along, so it is 550 into the stage.
            for (RouteItem routeItem : stage.getSortedItems()) {
                if (item.getPorder() <= routeItem.getPorder())
                    break;

                distance += routeItem.getDistance();
            }

            if (currentStage.getPorder() < stage.getPorder()) {
                /*
                 * The active item's stage lies further on the route than the current stage;
                 * the whole current stage has been covered.
                 */
                currentStageDistance = currentStage.getDistance();
            } else if (currentStage.getPorder() > stage.getPorder()) {
                /*
                 * The active item's stage lies further back on the route than the current stage;
                 * In this case no distance has been covered.
                 */
                currentStageDistance = 0.0;
            } else {
                currentStageDistance = distance;
            }

            stageDistanceCovered = currentStageDistance;

            // Continuing the example, one earlier stage of 1000 makes routeDistanceCovered 1550.
            for (RouteStage routeStage : route.getSortedStages()) {

                if (stage.getPorder() <= routeStage.getPorder())
                    break;

                distance += routeStage.getDistance();
            }

            routeDistanceCovered = distance;

            // With no usable fix, the target becomes the route start. Its bearing is computed only
            // when both a fix and a start are known, and is -500 otherwise.
            if (currentLocation == null || locationUnavailable) {
                destinationLocation = routeStartLocation;
                targetLocation = routeStartLocation;
                targetBearing = (currentLocation != null && routeStartLocation != null) ? bearingBetween(currentLocation, routeStartLocation) : -500.0;
                finishBearing = targetBearing;
            }
        }

        // The remaining values use the totals set by applyRoute, onStageChanged and onItemChanged.
        remainingItemDistance = sectionDistance - itemDistanceCovered;
        if (remainingItemDistance < 0)
            remainingItemDistance = 0.0;

        remainingStageDistance = stageDistance - stageDistanceCovered;
        if (remainingStageDistance < 0)
            remainingStageDistance = 0.0;

        remainingRouteDistance = routeDistance - routeDistanceCovered;
        if (remainingRouteDistance < 0)
            remainingRouteDistance = 0.0;

    }

    /**
     * Handles a new fix. isUpdating blocks nested runs from the calls below, and finally clears it
     * on every exit. The callers here check currentLocation first, as the opening lines need. Off
     * route, it records only altitude and the route start. On route, it may let the locator
     * re-pick the active item, then recomputes progress and notifies the callback.
     */
    static void onLocationUpdate(Context context) {
        if (isUpdating)
            return;

        NavigationLocator navigationLocator = NavigationLocator.getInstance();

        if (navigationLocator == null)
            return;

        try {
            lastLatitude = currentLocation.getLatitude();
            lastLongitude = currentLocation.getLongitude();
            isUpdating = true;

            if (navigationLocator.isOffRoute()) {
                // Off route, the progress code treats the fix as unavailable and aims at the route
                // start, computed once from the first item's first track point.
                locationUnavailable = true;

                if (currentLocation != null) {
                    currentAltitude = currentLocation.getAltitude();
                }

                if (routeStartLocation == null && firstRouteItem != null) {
                    List<TrekPoint> coordinates = firstRouteItem.allTrekPoints();
                    if (coordinates.size() > 0)
                        routeStartLocation = coordinates.get(0).toLocation();
                }

                return;
            }

            locationUnavailable = false;

            RouteItem nextRouteItem = navigationLocator.getCurrentRouteItem();

            // The locator's item replaces the active one only when the sections differ and no
            // nearby saved position pins the manual choice.
            if (nextRouteItem != null && isSavedLocationStale(context)) {
                if (route.getActiveRouteItem() == null || LongUtils.areNotEqual(nextRouteItem.getRouteSectionId(), route.getActiveRouteItem().getRouteSectionId())) {
                    syncActiveItem(context);

                    if (navigationLocator.getCallback() != null) {
                        navigationLocator.getCallback().onRouteChanged();
                        navigationLocator.getCallback().onRouteReset();
                    }
                }
            }

            // Runs on every on-route fix, whether or not the item changed.
            updateProgress(context);

            if (navigationLocator.getCallback() != null)
                navigationLocator.getCallback().onRouteReset();
        } finally {
            isUpdating = false;
        }
    }

    /**
     * Loads a route from scratch. currentItem is the active item or the first item of the first
     * sorted stage. With neither, all totals, counts, indices and lists are zeroed. Otherwise the
     * lists load in the order items, stage, stages, then indices and totals are set, progress is
     * computed and a local broadcast goes out. With no stage or section for the item, nothing
     * further is set.
     */
    private static void applyRoute(Context context) {
        if (route == null) return;

        resetSummaryPrefs(context);
        needsRefresh = false;
        currentItem = route.getActiveRouteItem();

        if (currentItem == null && route.getStages().size() > 0) {

            RouteStage stage = route.getSortedStages().get(0);

            if (stage.getSortedItems().size() > 0)
                currentItem = stage.getSortedItems().get(0);

        }

        if (currentItem == null) {
            currentSection = null;
            currentStage = null;
            routeEmpty = true;
            firstRouteItem = null;
            itemCount = 0;
            stageCount = 0;
            stageItemCount = 0;
            routeItemIndex = 0;
            itemInStageIndex = 0;
            stageIndex = 0;
            itemAscend = 0;
            stageAscend = 0;
            routeAscendTotal = 0;
            itemDescend = 0;
            stageDescend = 0;
            routeDescend = 0;
            sectionDistance = 0.0;
            stageDistance = 0.0;
            routeDistance = 0.0;
            itemResourceIds = new ArrayList<>();
            stageResourceIds = new ArrayList<>();
            routeResourceIds = new ArrayList<>();
            locationUnavailable = true;
            routeStartLocation = null;
            destinationLocation = null;
            Intent intent = new Intent("apk_expansion_maps_installed");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            currentSection = currentItem.getRouteSection();
            currentStage = currentItem.getRouteStage();
            if (currentStage != null && currentSection != null) {
                loadRouteItems();
                loadStageItems();
                loadStages();
                // indexOf gives -1 for a missing id, so a position becomes 0 in that case, and is
                // 1-based otherwise.
                routeItemIndex = itemIds.indexOf(currentItem.getId()) + 1;
                itemInStageIndex = stageItemIds.indexOf(currentItem.getId()) + 1;
                stageIndex = stageIds.indexOf(currentStage.getId()) + 1;
                itemAscend = currentItem.getAscend();
                stageAscend = currentStage.getAscend();
                routeAscendTotal = route.getAscend();
                itemDescend = currentItem.getDescend();
                stageDescend = currentStage.getDescend();
                routeDescend = route.getDescend();
                sectionDistance = (currentSection != null) ? currentSection.getDistance() : 0.0;
                stageDistance = currentStage.getDistance();
                routeDistance = route.getDistance();
                itemResourceIds = currentItem.allResourcesIds();
                stageResourceIds = currentStage.allResourcesIds();
                // Cleared in place, then refilled from every stage.
                routeResourceIds.clear();


                for (RouteStage stage : route.getStages())
                    routeResourceIds.addAll(stage.allResourcesIds());

                // Stays true until onLocationUpdate sees the locator on route, so the first
                // progress pass aims at the route start.
                locationUnavailable = true;

                if (firstRouteItem != null) {
                    List<TrekPoint> coordinates = firstRouteItem.allTrekPoints();

                    if (coordinates.size() > 0)
                        routeStartLocation = coordinates.get(0).toLocation();
                }

                updateProgress(context);
                route.resetStages();
                Intent intent = new Intent("apk_expansion_maps_installed");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    /**
     * Same as reset, but also marks the state as needing a refresh.
     */
    public static void resetRoute(){
        reset();
        needsRefresh = true;
    }

    /**
     * Switches to another item in the same stage. The target becomes the last point of the item's
     * track, and item totals and positions are refreshed. The stage and route lists stay as
     * loaded.
     */
    private static void onItemChanged(Context context) {
        resetSummaryPrefs(context);
        clearMapPosition(context);
        currentSection = currentItem.getRouteSection();
        destinationLocation = null;
        targetLocation = null;

        List<TrekPoint> lpoints = currentItem.allTrekPoints();
        if (lpoints.size() > 0) {
            TrekPoint trekPoint = lpoints.get(lpoints.size() - 1);

            Location location = trekPoint.toLocation();
            destinationLocation = location;
            targetLocation = location;
        }

        // A changed fix is processed before the indices and progress below are recomputed.
        if (currentLocation != null && (lastLatitude != currentLocation.getLatitude() || lastLongitude != currentLocation.getLongitude())) {
            lastLatitude = currentLocation.getLatitude();
            lastLongitude = currentLocation.getLongitude();
            onLocationUpdate(context);
        }

        routeItemIndex = itemIds.indexOf(currentItem.getId()) + 1;
        itemInStageIndex = stageItemIds.indexOf(currentItem.getId()) + 1;
        itemResourceIds = currentItem.allResourcesIds();
        itemAscend = currentItem.getAscend();
        itemDescend = currentItem.getDescend();
        sectionDistance = (currentSection != null) ? currentSection.getDistance() : 0.0;
        updateProgress(context);
        route.resetStages();

    }

    /**
     * Switches to a new stage. It reloads the stage's items and processes a changed fix. With no
     * item or stage it resets everything. Otherwise it aims at the end of the item's track and
     * refreshes positions and totals for the item and stage. Route-level lists and totals stay as
     * they were.
     */
    private static void onStageChanged(Context context) {
        resetSummaryPrefs(context);
        cachedArray = null;
        loadStageItems();

        if (currentLocation != null && (lastLatitude != currentLocation.getLatitude() || lastLongitude != currentLocation.getLongitude())) {
            lastLatitude = currentLocation.getLatitude();
            lastLongitude = currentLocation.getLongitude();
            onLocationUpdate(context);
        }

        if (currentItem == null || currentStage == null) {
            reset();
        } else {
            destinationLocation = null;
            targetLocation = null;

            if (stageItemCount > 0 && currentItem != null) {
                List<TrekPoint> lpoints = currentItem.allTrekPoints();
                if (lpoints.size() > 0) {
                    TrekPoint trekPoint = lpoints.get(lpoints.size() - 1);
                    Location location = trekPoint.toLocation();
                    destinationLocation = location;
                    targetLocation = location;
                }
            }

            routeItemIndex = itemIds.indexOf(currentItem.getId()) + 1;
            itemInStageIndex = stageItemIds.indexOf(currentItem.getId()) + 1;
            stageIndex = stageIds.indexOf(currentStage.getId()) + 1;
            itemResourceIds = currentItem.allResourcesIds();
            stageResourceIds = currentStage.allResourcesIds();
            itemAscend = currentItem.getAscend();
            stageAscend = currentStage.getAscend();
            itemDescend = currentItem.getDescend();
            stageDescend = currentStage.getDescend();
            sectionDistance = (currentSection != null) ? currentSection.getDistance() : 0.0;
            stageDistance = currentStage.getDistance();
            updateProgress(context);
            route.resetStages();
        }
    }

    /**
     * The shown caller sets locationUnavailable to false first, so there the second branch runs.
     * It clears the saved selection position, the locator advances its item, and a pending manual
     * item, if any, becomes active. The route is saved in every case.
     */
    private static void syncActiveItem(Context context) {
        NavigationLocator navigationLocator = NavigationLocator.getInstance();

        if (navigationLocator == null)
            return;

        // Without a fix, the first item becomes active again when the current item was found in
        // the list.
        if (locationUnavailable && routeItemIndex > 0 && firstRouteItem != null) {
            route.setActiveRouteItem(firstRouteItem);
            route.setManualRouteItem(null);
        } else if (!locationUnavailable) {
            clearSavedLocation(context);
            navigationLocator.advanceRouteItem();

            if (route.getManualRouteItem() != null) {
                route.setActiveRouteItem(route.getManualRouteItem());
                route.setManualRouteItem(null);
            }
        }

        RouteManager.saveRoute(route);
    }

    /**
     * Selects the item after the current one, wrapping to the first. Example: with four items and
     * routeItemIndex 4, currentIndex is 3 and nextIndex 0. A routeItemIndex of 0 gives
     * currentIndex -1 and also picks the first item.
     */
    public static void selectNextItem(Context context) {
        if (routeEmpty || currentItem == null || context == null)
            return;

        int currentIndex = routeItemIndex - 1;

        int nextIndex;
        if (currentIndex < itemCount - 1)
            nextIndex = currentIndex + 1;
        else
            nextIndex = 0;

        RouteItem nextItem = RouteDataHelper.loadRouteItem(itemIds.get(nextIndex));

        if (nextItem == null)
            return;


        selectRouteItem(context, nextItem);
    }

    /**
     * Selects the item before the current one, wrapping to the last. Example: currentIndex 0 with
     * four items gives nextIndex 3. A routeItemIndex of 0 gives -1 and also picks the last item.
     */
    public static void selectPreviousItem(Context context) {
        if (routeEmpty || currentItem == null || context == null)
            return;

        int currentIndex = routeItemIndex - 1;

        int nextIndex;
        if (currentIndex > 0)
            nextIndex = currentIndex - 1;
        else
            nextIndex = itemCount - 1;

        RouteItem nextItem = RouteDataHelper.loadRouteItem(itemIds.get(nextIndex));

        if (nextItem == null)
            return;

        selectRouteItem(context, nextItem);
    }

}
