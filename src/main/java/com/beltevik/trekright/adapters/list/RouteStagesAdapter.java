/*
 * Lists a route's stages with their items on the tracking screen, marking the item `RouteTracker`
 * holds as current with a check icon. `selectedPosition` is recomputed in the constructor and
 * after `filterByStage`, which first refreshes the tracker state and then replaces the rows with
 * every stage or with a single stage. `onItemSelected` passes route item taps to the tracker.
 */
package com.beltevik.trekright.adapters.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.fragments.category.ReferenceItemFragment;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.LongUtils;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.drawable.CircleIconDrawable;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.userdata.RouteItem;
import com.beltevik.trekright.models.userdata.RouteStage;

import java.util.List;

public class RouteStagesAdapter extends RouteAdapter {

    private final Context context6;
    private final Long routeId;
    /**
     * Stays -1 when no row matches the tracker's current item.
     */
    public int selectedPosition = -1;

    public RouteStagesAdapter(Context context, long routeId) {
        super(context, R.layout.row_route_layout, RouteManager.loadRoute(routeId).getRouteStagesPlusItems());

        context6 = context;
        this.routeId = routeId;

        findSelectedPosition();
    }

    /**
     * Scans the rows from the top and keeps the first route item whose id equals the tracker's
     * current item id. The result is -1 when the tracker has no current item or no row matches.
     */
    private void findSelectedPosition(){

        selectedPosition = -1;

        for(int i=0; i < getCount(); i++){

            Object object = getItem(i);

            if(object instanceof RouteItem){

                final RouteItem routeItem = (RouteItem) object;

                if(RouteTracker.currentItem != null && LongUtils.areEqual(RouteTracker.currentItem.getId(), routeItem.getId())){
                    selectedPosition = i;
                    return;
                }

            }

        }
    }

    /**
     * Returns true only for route items, after handing them to the tracker. Stage rows and any
     * other rows return false.
     */
    public boolean onItemSelected(int position){

        Object object = getItem(position);

        if(object instanceof RouteStage){

            final RouteStage stage = (RouteStage) object;

        } else if(object instanceof RouteItem){

            final RouteItem routeItem = (RouteItem) object;

            // `selectedPosition` is not updated here; the check icon moves only once
            // `findSelectedPosition` runs again through `filterByStage`.
            RouteTracker.selectRouteItem(context6, routeItem);

            return true;
        }

        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Object object = getItem(position);
        View view;

        LayoutInflater vi;
        vi = (LayoutInflater) context6.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        Resources resources = context6.getResources();

        if(object instanceof RouteStage){

            final RouteStage stage = (RouteStage) object;

            // Stage rows are drawn as non-clickable group headers.
            view = vi.inflate(R.layout.row_group_header, parent, false);

            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText(stage.getTitle(getContext()));

            view.setBackgroundColor(resources.getColor(R.color.ColBaseLayerBackground));
            textView.setTextColor(resources.getColor(R.color.ColBaseLayerText));

            view.setClickable(false);

        } else if(object instanceof RouteItem){

            final RouteItem routeItem = (RouteItem) object;

            view = vi.inflate(R.layout.row_route_item_layout, parent, false);

            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(routeItem.getName());

            TextView textDistanceValue = (TextView) view.findViewById(R.id.textDistanceValue);
            textDistanceValue.setText(UnitFormatter.formatDistanceShort(getContext(), routeItem.getDistance()));

            ImageView imageView = (ImageView) view.findViewById(R.id.icon);

            // Compares against the position found by `findSelectedPosition`, so only that row
            // shows the "ok_2" icon.
            if(selectedPosition == position){

                imageView.setImageDrawable(new CircleIconDrawable(getContext(), "ok_2"));

            } else {

                imageView.setImageDrawable(new CircleIconDrawable(getContext(), ""));
            }

                ImageView imageControl = (ImageView) view.findViewById(R.id.imageControl);

            imageControl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Pushes the section's fragment through the context instead of the inherited
                    // `fragment` field.
                    ReferenceItemFragment fragment = ReferenceItemFragment.newInstance(routeItem.getRouteSectionId());

                    FragmentNavigator.pushFragment(context6, fragment);

                }
            });

            textView.setTextColor(resources.getColor(R.color.ColListingText));
            textDistanceValue.setTextColor(resources.getColor(R.color.ColListingText));

            view.setBackgroundColor(resources.getColor(R.color.ColListingBackground));

        } else {
            // Any other row type gets an empty row layout.
            view = vi.inflate(R.layout.row_route_layout, parent, false);
        }

        return view;
    }

    /**
     * Stage 0 loads every stage; stage n loads only the stage at index n-1, so 2 shows the second
     * stage. The route is reloaded on each call. The tracker is refreshed before the rows are
     * rebuilt so that `findSelectedPosition` sees its current item.
     */
    public void filterByStage(int stage){

        RouteTracker.updateRouteState(getContext());

        clear();

        List<Object> data;

        if(stage ==0){

           data = RouteManager.loadRoute(routeId).getRouteStagesPlusItems();

        } else {

            data = RouteManager.loadRoute(routeId).getRouteStagePlusItems(stage-1);

        }

        addAll(data);

        findSelectedPosition();

        notifyDataSetChanged();
    }

}
