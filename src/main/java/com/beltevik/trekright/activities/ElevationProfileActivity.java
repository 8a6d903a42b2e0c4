/*
 * Draws an elevation-versus-distance chart in a LinearGraph for one route item, stage, whole route
 * or reference section. onCreate reads the "type" and "toggle" extras. With toggle set, the arrow
 * buttons cycle the mode, and each redraw reads the live objects held in RouteTracker's static
 * fields, adding a current-location marker where one applies. Without toggle the buttons are
 * hidden and the object is loaded once by the "id" extra. Each mode's loader turns a point
 * sequence into parallel x (cumulative metres) and y (altitude) float arrays plus named distance
 * marks, hands them to the graph and invalidates it; whole routes go through loadRouteProfile,
 * which thins the points by averaging groups of five.
 */
package com.beltevik.trekright.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jjoe64.graphview.series.DataPoint;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.classes.LinearGraph;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.helpers.lookup.RouteDataHelper;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.pedia.TrekPoint;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.models.userdata.RouteItem;
import com.beltevik.trekright.models.userdata.RouteStage;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class ElevationProfileActivity extends AppCompatActivity {
    /**
     * Mode codes matched against the "type" extra and used as the switch selector in both loaders;
     * the arrow buttons cycle only 0 to 2, so MODE_REFERENCE is shown only when it arrives in the
     * intent.
     */
    public final int MODE_ITEM = 0;
    public final int MODE_STAGE = 1;
    public final int MODE_ROUTE = 2;
    public final int MODE_REFERENCE = 3;

    private LinearGraph graph;
    ImageButton leftButton;
    ImageButton rightButton;

    /**
     * Current mode; starts from the "type" extra (default MODE_ITEM) and is then changed in place
     * by the arrow buttons.
     */
    int type;
    /**
     * Read once in onCreate: true means draw from RouteTracker's live state with arrows, false
     * means load by id from the intent with the arrows hidden.
     */
    boolean toggleEnabled;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elevation_profile_layout);

        Intent intent = getIntent();
        type = intent.getIntExtra("type", MODE_ITEM);
        toggleEnabled = intent.getBooleanExtra("toggle", false);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Resources res = getResources();
        actionBar.setBackgroundDrawable(new ColorDrawable(res.getColor(R.color.ColMainMenuBackground)));
        graph = (LinearGraph) findViewById(R.id.graph);
        graph.setXAxisTitle(getString(R.string.label_distance));
        graph.setYAxisTitle(getString(R.string.title_elevation));
        leftButton = (ImageButton) findViewById(R.id.imgLeft);
        rightButton = (ImageButton) findViewById(R.id.imgRight);

        // The window root and the graph are given the same background colour.
        View root = graph.getRootView();
        root.setBackgroundColor(res.getColor(R.color.ColElevationBackground));
        graph.setColorBackground(res.getColor(R.color.ColElevationBackground));
        graph.setColorFront(res.getColor(R.color.ColElevationChart));
        graph.setColorAccent(Color.YELLOW);
        graph.setColorLine(Color.WHITE);

        // The arrows wrap within 0..2: from MODE_ITEM, left goes to MODE_ROUTE, and from
        // MODE_ROUTE, right goes to MODE_ITEM. Starting at MODE_REFERENCE (3), right gives 4,
        // which wraps to 0, and left gives 2.
        if (toggleEnabled) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type--;
                    if (type < 0) {
                        type = 2;
                    }

                    loadProfileFromState();
                }
            });

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type++;
                    if (type > 2) {
                        type = 0;
                    }

                    loadProfileFromState();
                }
            });
            // Draws the initial mode; later redraws come only from the button clicks.
            loadProfileFromState();
        } else {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            loadProfileFromIntent();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_elevation_profile, menu);

        ContextHelpActivity.addHelpMenuItem(this, menu, "elevationprofile", "", true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action-bar Up arrow behaves like Back, returning to whatever screen opened this one.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the object named by the "id" extra (default -1) through the lookup helpers and draws
     * it; only the route case can add a current-location marker, through loadRouteProfile.
     */
    private void loadProfileFromIntent() {
        long id = getIntent().getLongExtra("id", -1);

        switch (type) {
            // Any type outside 0..3 only clears the title; no series or marks are set.
            default: {
                ReferenceItemHelper.loadItem(id);

                graph.setTitle("");
                break;
            }
            case MODE_REFERENCE: {
                ReferenceItem item = ReferenceItemHelper.loadItem(id);

                graph.setTitle(item.getName());

                // Distance along the section in metres, summed from straight-line gaps between
                // consecutive sorted points; e.g. gaps of 120 m and 80 m give x = 0, 120, 200.
                double distance_total = 0;
                Collection<TrekPoint> points = item.getSortedPoints();

                float[] x = new float[points.size()];
                float[] y = new float[points.size()];

                int i = 0;

                TrekPoint lastPoint = null;
                for (TrekPoint point : points) {

                    DataPoint ePoint;
                    if (lastPoint != null) {
                        float[] results = new float[1];

                        // Location.distanceBetween writes the distance in metres into results[0];
                        // only that slot is read, so a one-element array suffices.
                        Location.distanceBetween(lastPoint.getLatitude(), lastPoint.getLongitude(), point.getLatitude(), point.getLongitude(), results);

                        distance_total = distance_total + results[0];

                        ePoint = new DataPoint(distance_total, point.getAltitude());

                    } else {
                        // The first point anchors the axis at distance 0.
                        ePoint = new DataPoint(0, point.getAltitude());
                    }

                    x[i] = (float) ePoint.getX();
                    y[i] = (float) ePoint.getY();

                    lastPoint = point;
                    i++;
                }

                // Two marks: the start's name at 0 and the finish's name at the total distance,
                // 200 in the example above.
                float[] markX = new float[2];
                String[] markName = new String[2];

                ReferenceItem start = item.getStart();
                double startAltitude = start.getAltitude();

                markX[0] = (float) 0;
                markName[0] = start.getName();

                ReferenceItem finish = item.getFinish();
                double finishAltitude = finish.getAltitude();

                markX[1] = (float) distance_total;
                markName[1] = finish.getName();

                graph.setXAxisPoints(x);
                graph.setYAxisPoints(y);
                graph.setMarksTitle(markName);
                graph.setMarksX(markX);

                graph.invalidate();

                break;
            }
            case MODE_ROUTE: {
                // Route profiles share loadRouteProfile with the tracker path, so the
                // current-location marker here comes from RouteTracker.routeDistanceCovered when
                // this is the tracked route.
                Route route = RouteManager.loadRoute(id);

                loadRouteProfile(route);
                break;
            }
            // Same cumulative-distance build as the reference case, but over all trek points of
            // the route item rather than the sorted points of a section.
            case MODE_ITEM: {
                RouteItem routeItem = RouteDataHelper.loadRouteItem(id);

                graph.setTitle(routeItem.getName());

                double distance_total = 0;
                Collection<TrekPoint> points = routeItem.allTrekPoints();

                float[] x = new float[points.size()];
                float[] y = new float[points.size()];

                int i = 0;

                TrekPoint lastPoint = null;
                for (TrekPoint point : points) {

                    DataPoint ePoint;
                    if (lastPoint != null) {
                        float[] results = new float[1];

                        Location.distanceBetween(lastPoint.getLatitude(), lastPoint.getLongitude(), point.getLatitude(), point.getLongitude(), results);

                        distance_total = distance_total + results[0];

                        ePoint = new DataPoint(distance_total, point.getAltitude());

                    } else {
                        ePoint = new DataPoint(0, point.getAltitude());
                    }

                    x[i] = (float) ePoint.getX();
                    y[i] = (float) ePoint.getY();

                    lastPoint = point;
                    i++;
                }

                float[] markX = new float[2];
                String[] markName = new String[2];

                ReferenceItem start = routeItem.getStart();
                double startAltitude = start.getAltitude();

                markX[0] = (float) 0;
                markName[0] = start.getName();

                ReferenceItem finish = routeItem.getFinish();
                double finishAltitude = finish.getAltitude();

                markX[1] = (float) distance_total;
                markName[1] = finish.getName();

                graph.setXAxisPoints(x);
                graph.setYAxisPoints(y);
                graph.setMarksTitle(markName);
                graph.setMarksX(markX);

                graph.invalidate();

                break;
            }
            // Concatenates every item of the stage into one series. lastPoint carries over between
            // items, so the gap from one item's last point to the next item's first point is added
            // to the distance and the axis never restarts.
            case MODE_STAGE: {
                RouteStage stage = RouteDataHelper.loadRouteStage(id);

                graph.setTitle(stage.getTitle(this));

                double distance_total = 0;

                Vector v = new Vector();

                List<RouteItem> routeItems = stage.getItems();
                boolean routeStart = true;

                // One mark per item finish plus one for the first item's start, so a stage of 2
                // items gets 3 marks. With no items, both arrays hold a single unset entry and the
                // series is empty.
                float[] markX = new float[routeItems.size() + 1];
                String[] markName = new String[routeItems.size() + 1];

                int j = 0;

                TrekPoint lastPoint = null;
                for (RouteItem routeItem : routeItems) {

                    if (routeStart) {
                        routeStart = false;

                        ReferenceItem start = routeItem.getStart();

                        markName[j] = start.getName();
                        markX[j] = (float) distance_total;
                        j++;
                    }

                    ReferenceItem finish = routeItem.getFinish();

                    // The finish name is stored now, but its x is filled in only after this item's
                    // points are summed, so the mark lands at the item's end distance.
                    markName[j] = finish.getName();

                    for (TrekPoint point : routeItem.allTrekPoints()) {


                        DataPoint ePoint;
                        if (lastPoint != null) {
                            float[] results = new float[1];

                            Location.distanceBetween(lastPoint.getLatitude(), lastPoint.getLongitude(), point.getLatitude(), point.getLongitude(), results);

                            distance_total = distance_total + results[0];

                            ePoint = new DataPoint(distance_total, point.getAltitude());

                        } else {
                            ePoint = new DataPoint(0, point.getAltitude());
                        }

                        // Points go into a Vector because the stage's total point count is not
                        // known up front; they are copied into float arrays after the loop.
                        v.add(ePoint);

                        lastPoint = point;
                    }

                    markX[j] = (float) distance_total;
                    j++;
                }

                float[] x = new float[v.size()];
                float[] y = new float[v.size()];

                for (int i = 0; i < v.size(); i++) {
                    DataPoint point = (DataPoint) v.get(i);

                    x[i] = (float) point.getX();
                    y[i] = (float) point.getY();
                }

                graph.setXAxisPoints(x);
                graph.setYAxisPoints(y);
                graph.setMarksTitle(markName);
                graph.setMarksX(markX);

                graph.invalidate();
                break;
            }
        }
    }

    /**
     * Draws from RouteTracker's static fields instead of the intent; each case dereferences those
     * objects directly, so they must already be set. The item and stage modes also place the
     * current-location marker.
     */
    private void loadProfileFromState() {
        Intent intent = getIntent();

        switch (type) {
            case MODE_ITEM: {
                RouteItem item = RouteTracker.currentItem;

                graph.setTitle(item.getName());

                double distance_total = 0;
                Collection<TrekPoint> points = item.allTrekPoints();

                float[] x = new float[points.size()];
                float[] y = new float[points.size()];

                int i = 0;

                TrekPoint lastPoint = null;
                for (TrekPoint point : points) {

                    DataPoint ePoint;
                    if (lastPoint != null) {
                        float[] results = new float[1];

                        Location.distanceBetween(lastPoint.getLatitude(), lastPoint.getLongitude(), point.getLatitude(), point.getLongitude(), results);

                        distance_total = distance_total + results[0];

                        ePoint = new DataPoint(distance_total, point.getAltitude());

                    } else {
                        ePoint = new DataPoint(0, point.getAltitude());
                    }

                    x[i] = (float) ePoint.getX();
                    y[i] = (float) ePoint.getY();

                    lastPoint = point;
                    i++;
                }

                float[] markX = new float[2];
                String[] markName = new String[2];

                ReferenceItem start = item.getStart();
                double startAltitude = start.getAltitude();

                markX[0] = (float) 0;
                markName[0] = start.getName();

                ReferenceItem finish = item.getFinish();
                double finishAltitude = finish.getAltitude();

                markX[1] = (float) distance_total;
                markName[1] = finish.getName();

                // Marker taken from RouteTracker.itemDistanceCovered, set before the series so it
                // is in place when invalidate redraws.
                graph.setCurrentLocation((float) RouteTracker.itemDistanceCovered);

                graph.setXAxisPoints(x);
                graph.setYAxisPoints(y);
                graph.setMarksTitle(markName);
                graph.setMarksX(markX);

                graph.invalidate();

                break;
            }
            case MODE_ROUTE: {
                loadRouteProfile(RouteTracker.route);
                break;
            }
            case MODE_STAGE: {
                RouteStage stage = RouteTracker.currentStage;

                graph.setTitle(stage.getTitle(this));

                double distance_total = 0;

                Vector v = new Vector();

                List<RouteItem> routeItems = stage.getItems();
                boolean routeStart = true;

                float[] markX = new float[routeItems.size() + 1];
                String[] markName = new String[routeItems.size() + 1];

                int j = 0;

                TrekPoint lastPoint = null;
                for (RouteItem routeItem : routeItems) {

                    if (routeStart) {
                        routeStart = false;

                        ReferenceItem start = routeItem.getStart();

                        markName[j] = start.getName();
                        markX[j] = (float) distance_total;
                        j++;
                    }

                    ReferenceItem finish = routeItem.getFinish();

                    markName[j] = finish.getName();

                    for (TrekPoint point : routeItem.allTrekPoints()) {


                        DataPoint ePoint;
                        if (lastPoint != null) {
                            float[] results = new float[1];

                            Location.distanceBetween(lastPoint.getLatitude(), lastPoint.getLongitude(), point.getLatitude(), point.getLongitude(), results);

                            distance_total = distance_total + results[0];

                            ePoint = new DataPoint(distance_total, point.getAltitude());

                        } else {
                            ePoint = new DataPoint(0, point.getAltitude());
                        }

                        v.add(ePoint);

                        lastPoint = point;
                    }

                    markX[j] = (float) distance_total;
                    j++;
                }

                float[] x = new float[v.size()];
                float[] y = new float[v.size()];

                for (int i = 0; i < v.size(); i++) {
                    DataPoint point = (DataPoint) v.get(i);

                    x[i] = (float) point.getX();
                    y[i] = (float) point.getY();
                }

                // The stage view uses RouteTracker.stageDistanceCovered for the marker, not the
                // item distance.
                graph.setCurrentLocation((float) RouteTracker.stageDistanceCovered);
                graph.setXAxisPoints(x);
                graph.setYAxisPoints(y);
                graph.setMarksTitle(markName);
                graph.setMarksX(markX);

                graph.invalidate();
                break;
            }
            // The tracked section is drawn without a current-location marker.
            case MODE_REFERENCE: {
                ReferenceItem item = RouteTracker.currentSection;

                graph.setTitle(item.getName());

                double distance_total = 0;
                Collection<TrekPoint> points = item.getSortedPoints();

                float[] x = new float[points.size()];
                float[] y = new float[points.size()];

                int i = 0;

                TrekPoint lastPoint = null;
                for (TrekPoint point : points) {

                    DataPoint ePoint;
                    if (lastPoint != null) {
                        float[] results = new float[1];

                        Location.distanceBetween(lastPoint.getLatitude(), lastPoint.getLongitude(), point.getLatitude(), point.getLongitude(), results);

                        distance_total = distance_total + results[0];

                        ePoint = new DataPoint(distance_total, point.getAltitude());

                    } else {
                        ePoint = new DataPoint(0, point.getAltitude());
                    }

                    x[i] = (float) ePoint.getX();
                    y[i] = (float) ePoint.getY();

                    lastPoint = point;
                    i++;
                }

                float[] markX = new float[2];
                String[] markName = new String[2];

                ReferenceItem start = item.getStart();
                double startAltitude = start.getAltitude();

                markX[0] = (float) 0;
                markName[0] = start.getName();

                ReferenceItem finish = item.getFinish();
                double finishAltitude = finish.getAltitude();

                markX[1] = (float) distance_total;
                markName[1] = finish.getName();

                graph.setXAxisPoints(x);
                graph.setYAxisPoints(y);
                graph.setMarksTitle(markName);
                graph.setMarksX(markX);

                graph.invalidate();

                break;
            }
            // Reached when the intent supplied a type outside 0..3; it clears the title and sets
            // no series or marks.
            default: {
                graph.setTitle("");
                break;
            }
        }
    }

    /**
     * Builds a thinned profile for a whole route: stages in sorted order, items in sorted order
     * within each stage, and one sample per five consecutive points of an item. The graph is
     * invalidated in the finally block, so it redraws even when the method returns early.
     */
    private void loadRouteProfile(Route route) {
        graph.setTitle(route.getTitle());


        List<RouteStage> stages = route.getSortedStages();

        try {
            // A route with no stages leaves only the new title; the finally block still
            // invalidates.
            if (stages.size() == 0)
                return;

            double distance_total = 0;
            RouteItem lastRouteItem = null;
            TrekPoint lastPoint = null;

            Vector v = new Vector();

            // One mark per stage finish plus the route start, so 3 stages give 4 slots; a slot
            // stays unset when a stage adds no finish mark.
            float[] markX = new float[stages.size() + 1];
            String[] markName = new String[stages.size() + 1];

            boolean routeStart = false;
            int j = 0;

            for (RouteStage stage : stages) {

                List<RouteItem> routeItems = stage.getSortedItems();

                // A single stage without items abandons the whole profile: nothing collected so
                // far reaches the graph, though the title is already set.
                if (routeItems.size() == 0)
                    return;

                for (RouteItem routeItem : routeItems) {

                    // Only the first item of the whole route places the start mark, at distance 0,
                    // even if that item is later skipped for having too few points.
                    if (!routeStart) {
                        routeStart = true;

                        ReferenceItem start = routeItem.getStart();
                        markName[j] = start.getName();
                        markX[j] = (float) distance_total;
                        j++;
                    }

                    List<TrekPoint> trekPoints = routeItem.allTrekPoints();

                    // Items with fewer than five points add no samples and no distance. lastPoint
                    // stays at the previous sampled item, so the next item's first point is
                    // measured straight from there.
                    if (trekPoints.size() < 5)
                        continue;

                    int i = 0;

                    // avg sums the altitudes and avgDistance sums the running distance at each
                    // point of the current group of five.
                    int avg = 0;
                    float avgDistance = 0;


                    // Every five points are averaged into one sample of the profile
                    for (TrekPoint point : trekPoints) {
                        if (i > 5)
                            continue;

                        avg += point.getAltitude();

                        if (lastPoint != null) {
                            float[] results = new float[1];

                            Location.distanceBetween(lastPoint.getLatitude(), lastPoint.getLongitude(), point.getLatitude(), point.getLongitude(), results);

                            distance_total = distance_total + results[0];
                        }

                        avgDistance += (float) distance_total;


                        lastPoint = point;

                        i++;

                        if (i == 5) {
                            // Each sample is the group's mean position and its integer mean
                            // altitude: altitudes 100, 102, 104, 106, 108 at distances 0, 10, 20,
                            // 30, 40 give (20, 104), and a sum of 521 would also give 104. A
                            // trailing group of fewer than five points still advances
                            // distance_total but yields no sample, so 12 points give 2 samples.
                            v.add(new DataPoint(avgDistance / 5.0f, avg / 5));
                            avg = 0;
                            avgDistance = 0;
                            i = 0;

                            continue;
                        }
                    }

                    // Only items that passed the five-point check become lastRouteItem, so it may
                    // be an item from an earlier stage.
                    lastRouteItem = routeItem;
                }

                // Each stage ends with a mark at the finish of the last profiled item
                if (lastRouteItem != null) {
                    ReferenceItem finish = lastRouteItem.getFinish();

                    markName[j] = finish.getName();
                    // The finish mark's x is the distance reached at the end of the stage,
                    // including trailing points that produced no sample.
                    markX[j] = (float) distance_total;
                    j++;
                }
            }


            int length = v.size();

            float[] x = new float[length];
            float[] y = new float[length];

            for (int i = 0; i < length; i++) {
                DataPoint point = (DataPoint) v.get(i);

                x[i] = (float) point.getX();
                y[i] = (float) point.getY();
            }

            // The marker uses the tracker's route distance only when this is the tracked route.
            if (route == RouteTracker.route)
                graph.setCurrentLocation((float) RouteTracker.routeDistanceCovered);
            graph.setXAxisPoints(x);
            graph.setYAxisPoints(y);
            graph.setMarksTitle(markName);
            graph.setMarksX(markX);

        } finally {
            graph.invalidate();
        }
    }
}
