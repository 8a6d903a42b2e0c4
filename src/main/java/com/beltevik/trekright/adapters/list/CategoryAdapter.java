/*
 * Builds a list adapter over the distinct start and finish endpoints of the reference items found
 * for a category. `create` gathers the endpoints through `collectEndpoints` and passes them to the
 * constructor, and `getView` renders each entry with `ReferenceRowViews`.
 */
package com.beltevik.trekright.adapters.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.adapters.row.ReferenceRowViews;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.Route;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends ArrayAdapter<ReferenceItem> {

    private final Context context;
    private final List<ReferenceItem> items;
    private final String category;

    public CategoryAdapter(Context context, List<ReferenceItem> items, String category) {
        super(context, R.layout.row_category_layout, items);

        this.context = context;
        this.items = items;
        this.category = category;
    }

    public static CategoryAdapter create(Context context, Route route, boolean showWithLocations, String category){

        List<ReferenceItem> items = collectEndpoints(context, route, showWithLocations, false, category);

        return new CategoryAdapter(context, items, category);
    }

    /**
     * Searches the category once, then walks the results in order, adding each item's start and
     * then its finish when present and not already collected. `indexOf` compares with `equals`, so
     * the list keeps first-seen order without repeats. For example, A(start S, finish F) and
     * B(start F, finish G) give [S, F, G]. An empty search yields an empty adapter.
     */
    private static List<ReferenceItem> collectEndpoints(Context context, Route route, boolean showWithLocations, boolean updating, String category){

        List<ReferenceItem> items = ReferenceItemHelper.searchItems(category);

        List<ReferenceItem> endpoints = new ArrayList<>();

        for(ReferenceItem item: items){

            ReferenceItem start = item.getStart();
            if(start != null){
                if(endpoints.indexOf(start) == -1){
                    endpoints.add(start);
                }
            }

            ReferenceItem finish = item.getFinish();
            if(finish != null){
                if(endpoints.indexOf(finish)== -1){
                    endpoints.add(finish);
                }
            }
        }

        return endpoints;
    }

    /**
     * Builds a new row on every call, ignoring `convertView`, from the list the constructor
     * received.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ReferenceItem item = items.get(position);

        View view = ReferenceRowViews.referenceItemView(context, item, parent);

        return view;
    }
}
