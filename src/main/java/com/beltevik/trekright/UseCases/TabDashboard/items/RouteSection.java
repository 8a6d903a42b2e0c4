/*
 * Builds the route section's rows fresh on each getSubItems call: a title row showing the name
 * given to setRouteName with a tap-to-select subtitle, then five action rows for changing,
 * summarising, sectioning, duplicating and mapping the route.
 */
package com.beltevik.trekright.UseCases.TabDashboard.items;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.drawable.IconDrawable;

import java.util.ArrayList;
import java.util.List;

public class RouteSection extends SectionHeaderItem {

    /**
     * Null until setRouteName runs; it is copied into the title row only when getSubItems builds
     * the list, so a later name change needs a rebuild.
     */
    private String routeName;
    Fragment fragment;
    private Context context;

    public RouteSection(String id, String title, String iconName, FragmentManager fragmentManager, Context context, Fragment fragment) {
        super(id, title, iconName, fragmentManager);
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public List<BaseDashItem> getSubItems() {
        List<BaseDashItem> items = new ArrayList<>();

        SimpleTitleItem currentMapContextItem;
        // Current route
        currentMapContextItem = new SimpleTitleItem("route-context", null);
        currentMapContextItem.setTitle(routeName);
        // The subtitle field is assigned directly rather than through a setter, unlike the title.
        currentMapContextItem.subtitle = ResourceText.getText(context, R.string.label_tap_select);
        items.add(currentMapContextItem);

        //Change route item
        SimpleActionItem changeRoute = new SimpleActionItem("change-route", null);
        changeRoute.setTitle(context.getString(R.string.label_change_route));
        // ColDashTint_No2 is this section's tint for its first action row; the other four use
        // ColNavBarBackground.
        changeRoute.setIcon(new IconDrawable(context, R.color.ColDashTint_No2, R.color.WHITE, "circle_arrow_right"));
        items.add(changeRoute);

        //Routes summary
        SimpleActionItem routesummary =  new SimpleActionItem("route-summary", null);
        routesummary.setTitle(context.getString(R.string.label_view_route_summary));
        routesummary.setIcon(new IconDrawable(context, R.color.ColNavBarBackground, R.color.WHITE, "circle_info"));
        items.add(routesummary);

        //Routes sections item
        SimpleActionItem routesSections =  new SimpleActionItem("route-sections", null);
        routesSections.setTitle(context.getString(R.string.label_view_section));
        routesSections.setIcon(new IconDrawable(context, R.color.ColNavBarBackground, R.color.WHITE, "show_lines"));
        items.add(routesSections);

        //Duplicate Route
        SimpleActionItem routeDuplicate =  new SimpleActionItem("route-duplicate", null);
        routeDuplicate.setTitle(context.getString(R.string.label_route_duplicate));
        routeDuplicate.setIcon(new IconDrawable(context, R.color.ColNavBarBackground, R.color.WHITE, "clone"));
        items.add(routeDuplicate);

        //Show route map
        SimpleActionItem routeMap =  new SimpleActionItem("route-map", null);
        routeMap.setTitle(context.getString(R.string.label_show_map));
        routeMap.setIcon(new IconDrawable(context, R.color.ColNavBarBackground, R.color.WHITE, "map"));
        items.add(routeMap);

        // Always returns six rows, because no row here depends on settings or application state,
        // unlike the dataset and map sections.
        return items;
    }

    /**
     * Stores the name only; existing rows keep the old title until getSubItems is called again.
     */
    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }
}
