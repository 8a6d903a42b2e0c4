/*
 * Loads every saved route once, at construction, and keeps those that pass the stored route
 * filter; callers read the result through getFilteredRoutes. Nothing is recomputed later, so a
 * changed filter or route set only shows up in a new instance.
 */
package com.beltevik.trekright.UseCases.Routes;

import android.content.Context;
import android.view.View;

import com.beltevik.trekright.activities.FilterActivity;
import com.beltevik.trekright.Lists.FilterAdapter;
import com.beltevik.trekright.helpers.lookup.FilterHelper;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.userdata.Filter;
import com.beltevik.trekright.models.userdata.Route;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class FilteredRouteList extends FilterAdapter implements FlexibleAdapter.OnItemClickListener {

    private List<Route> allRoutes = new ArrayList<>();
    private List<Route> filteredRoutes = new ArrayList<>();

    public FilteredRouteList(Context context) {
        super(context, "routes");

        allRoutes = RouteManager.loadAllRoutes();
        filteredRoutes = applyFilter(allRoutes);
    }

    /**
     * A route stays only if it meets every criterion switched on in the filter; criteria switched
     * off do not restrict. For example, with favorite on and near-me off, only favorite routes
     * remain, whether near or far. With no stored filter, the input list itself is returned.
     */
    private List<Route> applyFilter(List<Route> unfiltered) {

        Filter filter = FilterHelper.findFilter(0L, FilterActivity.ROUTES_ID);
        if (filter == null) {
            return unfiltered;
        }

        List<Route> result = new ArrayList<>();

        for (Route item : unfiltered) {
            if (filter.getIsFavorite() && filter.getIsFavorite() != item.getIsFavorite()) {
                continue;
            }
            if (filter.getIsNearMe() && filter.getIsNearMe() != item.getIsNearMe()) {
                continue;
            }
            if (filter.getIsNearMe5() && filter.getIsNearMe5() != item.getIsNearMe5()) {
                continue;
            }
            // The notes test counts each route's notes through the adapter's context, once per
            // route.
            if (filter.getHasNotes() && filter.getHasNotes() != (item.getNotesCount(context) > 0)) {
                continue;
            }
            result.add(item);
        }
        return result;
    }

    public List<Route> getFilteredRoutes() {
        return filteredRoutes;
    }

    @Override
    public boolean onItemClick(View view, int position) {
        return false;
    }

}
