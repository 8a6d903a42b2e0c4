/*
 * Plans a route between its start and finish points and stores the result as stages and items.
 * plan first replaces all stages with one default stage. It then asks a RouteGraph built with the
 * chosen preference for the segments between the two ids. When segments come back, buildRouteItems
 * replaces the stages again, splits the segments into stages by the route's average stage
 * distance, and inserts one item per segment. Both paths end by recalculating the route and
 * refreshing RouteTracker state. The average distance and end ids are copied once, in the
 * constructor.
 */
package com.beltevik.trekright.helpers.classes;

import android.content.Context;

import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.lookup.RouteDataHelper;
import com.beltevik.trekright.helpers.routing.RouteGraph;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.models.userdata.RouteItem;
import com.beltevik.trekright.models.userdata.RouteItemDao;
import com.beltevik.trekright.models.userdata.RouteStage;

import java.util.ArrayList;
import java.util.LinkedList;

public class RoutePlanner {

    private RouteItemDao itemDao;

    private Route route;
    private Double averageStageDistance;
    private Long startId;
    private Long finishId;

    private Context context;
    private RouteGraph.Preference preference;
    private ArrayList<RouteGraph.RouteSegment> sections;

    public RoutePlanner(Route aRoute, RouteGraph.Preference preference, Context context) {
        this.context = context;
        this.route = aRoute;
        this.preference = preference;
        if (this.route == null) {
            new Throwable("No route!");
        }
        loadRouteData();
    }

    /**
     * Each stage is saved as soon as it is created, before its id is read for the items placed in
     * it. Stage n gets number n and porder 100000 × n; items get porder 100, 200, 300 and so on in
     * segment order.
     */
    private void buildRouteItems() {
        route.resetStages();
        for (RouteStage existingStage : route.getStages()) {
            RouteDataHelper.deleteRouteStage(existingStage);
        }

        LinkedList<RouteItem> itemList = new LinkedList<RouteItem>();
        int itemPorder = 0;
        double distanceInCurrentStage = 0D;
        Boolean shouldCreateNewStage = false;

        RouteStage currentStage = new RouteStage();
        int currStageNumber = 1;
        double currStagePorder = 100000D * currStageNumber;
        currentStage.setPorder(currStagePorder);
        currentStage.setRoute(route);
        currentStage.setNumber(currStageNumber++);
        RouteDataHelper.saveRouteStage(currentStage);

        for (RouteGraph.RouteSegment segment : sections) {
            itemPorder += 100;
            distanceInCurrentStage += segment.distance;

            // Example with an average of 10 and segments of 6, 5 and 4: after the 6 the total is
            // 6, not above 8; after the 5 it is 11, above 0.8 × 10, so the flag is set and the
            // total reset; the 4 then opens stage 2. This 1.5 × average check only splits before a
            // segment shorter than the average. With an average of 0 or less nothing splits and
            // every item stays in stage 1.
            if (segment.distance < averageStageDistance && averageStageDistance > 0.0D &&
                    distanceInCurrentStage > averageStageDistance * 1.5D)
                shouldCreateNewStage = true;

            if (shouldCreateNewStage) {
                currentStage = new RouteStage();
                currStagePorder = 100000D * currStageNumber;
                currentStage.setPorder(currStagePorder);
                currentStage.setRoute(route);
                currentStage.setNumber(currStageNumber++);
                shouldCreateNewStage = false;
                RouteDataHelper.saveRouteStage(currentStage);
            }

            RouteItem item = new RouteItem();
            item.setPorder(itemPorder);
            item.setRouteSectionId(segment.sectionId);
            item.setRouteStageId(currentStage.getId());
            item.setDistance(segment.distance);
            item.setReverted(segment.reverted);
            item.setRouteNumber(route.getId());
            item.setRoute(route);
            // push adds at the head, so the list holds items in reverse segment order; their
            // porder values keep the route order.
            itemList.push(item);

            if (averageStageDistance > 0.0D && distanceInCurrentStage > averageStageDistance * 0.8D) {
                shouldCreateNewStage = true;
                distanceInCurrentStage = 0D;
            }
        }
        // Only the last stage created is marked default; it is saved again to store that flag.
        currentStage.setIsDefault(true);
        RouteDataHelper.saveRouteStage(currentStage);

        // All items are inserted together in one transaction after the loop.
        itemDao.insertInTx(itemList);

        route.resetStages();
        route.calculateTheRouteDataAndUpdate();
        RouteTracker.updateRouteState(this.context);

    }

    private void loadRouteData() {
        this.itemDao = RouteDataHelper.getRouteItemDao();
        this.averageStageDistance = this.route.getDistanceAverageStage();
        this.startId = this.route.getStartId();
        this.finishId = this.route.getFinishId();
    }

    /**
     * Replaces every existing stage of the route with a single default stage numbered 1 with
     * porder 1000, and creates no items.
     */
    public void createDefaultStage() {
        route.resetStages();
        for (RouteStage existingStage : route.getStages()) {
            RouteDataHelper.deleteRouteStage(existingStage);
        }

        int currStageNumber = 1;
        double currStagePorder = 1000D * currStageNumber;
        RouteStage routeStage = new RouteStage();
        routeStage.setPorder(currStagePorder);
        routeStage.setRoute(route);
        routeStage.setNumber(currStageNumber);
        routeStage.setIsDefault(true);
        RouteDataHelper.saveRouteStage(routeStage);

        route.resetStages();
        route.calculateTheRouteDataAndUpdate();
        RouteTracker.updateRouteState(this.context);
    }

    /**
     * Returns true whether or not a path was found; when either end id is null or no segments come
     * back, the route keeps only the default stage from createDefaultStage.
     */
    public boolean plan() {
        createDefaultStage();

        RouteGraph routeGraph = new RouteGraph(preference);
        if (startId != null && finishId != null) {
            sections = routeGraph.findRoutes(startId, finishId);

            if (sections != null) {
                buildRouteItems();
            }
        }
        return true;
    }
}
