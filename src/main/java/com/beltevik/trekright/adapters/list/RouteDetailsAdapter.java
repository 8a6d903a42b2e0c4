/*
 * Shows a route's full detail list, loaded by id, as stage rows, route item rows and other
 * reference items in one sequence. Stage and item rows take alternating colours from their stage
 * number. In edit mode their control calls `removeListener`; otherwise it opens a details fragment
 * through the inherited `fragment` field, which must be set before such taps. Tapping an item's
 * icon deletes it from the route, and tapping a reference item's icon inserts it into the route
 * next to the nearest item or stage; both then call `itemClickListener` so the owner can reload.
 */
package com.beltevik.trekright.adapters.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.fragments.category.ReferenceItemFragment;
import com.beltevik.trekright.fragments.details.StageSummaryFragment;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.Navigation;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.drawable.CircleIconDrawable;
import com.beltevik.trekright.helpers.lookup.RouteDataHelper;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.models.userdata.RouteItem;
import com.beltevik.trekright.models.userdata.RouteStage;

public class RouteDetailsAdapter extends RouteAdapter{

    private final Context context4;
    private final Route route;

    public RouteDetailsAdapter(Context context, long routeId) {
        // The super call must come first, so the row list is built from one `loadRoute` call and
        // the `route` field is filled by a second call below.
        super(context, R.layout.row_route_layout, RouteManager.loadRoute(routeId).getRouteDetailsWithAllSections());

        context4 = context;

        route = RouteManager.loadRoute(routeId);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Object object = getItem(position);
        View view;

        LayoutInflater vi;
        vi = (LayoutInflater) context4.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Rows start with the Odd colour resources. Rows whose stage number is odd switch to the
        // Even ones, so stage 1 uses ColRouteRowEven* and stage 2 keeps ColRouteRowOdd*.
        int textColor = context4.getResources().getColor(R.color.ColRouteRowOddText);
        int backColor = context4.getResources().getColor(R.color.ColRouteRowOddBackground);

        int textEven = context4.getResources().getColor(R.color.ColRouteRowEvenText);
        int backEven = context4.getResources().getColor(R.color.ColRouteRowEvenBackground);

        // Three branches on runtime type. The last one casts anything else to `ReferenceItem`, so
        // any other row type would throw there.
        if(object instanceof RouteStage){

            final RouteStage stage = (RouteStage) object;

            view = vi.inflate(R.layout.row_route_stage_layout, parent, false);

            TextView textView = (TextView) view.findViewById(R.id.text);
            TextView textDistanceValue = (TextView) view.findViewById(R.id.textDistanceValue);
            TextView textUpValue = (TextView) view.findViewById(R.id.textUpValue);
            TextView textDownValue = (TextView) view.findViewById(R.id.textDownValue);

            textView.setText(String.format("# %d",stage.getNumber()));

            textDistanceValue.setText(UnitFormatter.formatDistanceShort(getContext(), stage.getDistance()));

            textUpValue.setText(UnitFormatter.formatDistance(getContext(), stage.getAscend()));
            textDownValue.setText(UnitFormatter.formatDistance(getContext(), stage.getDescend()));

            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            // Stage rows get no icon and no icon action.
            imageView.setImageDrawable(null);
            imageView.setOnClickListener(null);

            ImageView imageControl = (ImageView) view.findViewById(R.id.imageControl);

            // Default stages never get the delete control, even in edit mode.
            if(getEditMode() && !stage.getIsDefault()){

                imageControl.setImageResource(R.drawable.ic_delete_forever_black_24dp);
                imageControl.setColorFilter(Color.WHITE);

                imageControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(removeListener != null ){
                            // `position` is the one captured when this row was bound, so the
                            // listener removes that index.
                            removeListener.remove(position);
                        }

                    }
                });
            } else {

                imageControl.setImageResource(R.drawable.ic_action_about);

                imageControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        StageSummaryFragment fragment = StageSummaryFragment.newInstance(context4, stage.getId());
                        FragmentNavigator.showFragment(RouteDetailsAdapter.this.fragment, fragment);

                    }
                });
            }

            if(stage.getNumber() % 2 != 0){

                textColor = textEven;
                backColor = backEven;

            }

            view.setBackgroundColor(backColor);

            textUpValue.setTextColor(textColor);
            textDownValue.setTextColor(textColor);
            textDistanceValue.setTextColor(textColor);
            textView.setTextColor(textColor);

        } else if(object instanceof RouteItem){

            final RouteItem routeItem = (RouteItem) object;

            view = vi.inflate(R.layout.row_route_item_layout, parent, false);

            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(routeItem.getName());

            TextView textDistanceValue = (TextView) view.findViewById(R.id.textDistanceValue);
            textDistanceValue.setText(UnitFormatter.formatDistanceShort(getContext(), routeItem.getDistance()));

            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            imageView.setImageDrawable(new CircleIconDrawable(getContext(), "ok_2"));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // When the confirmation returns true, the tap stops here and nothing is
                    // deleted.
                    if(Navigation.confirmRouteDelete(context4, route)) return;

                    // The route's active and manual item ids are cleared when they equal the
                    // deleted item's id, so the route does not keep pointing at a removed item.
                    // Each check skips a null id on the route.
                    if(route.getActiveRouteItemId()!= null && routeItem.getId().compareTo(route.getActiveRouteItemId()) == 0){
                        route.setActiveRouteItemId(null);
                    }

                    if(route.getManualRouteItemId()!= null && routeItem.getId().compareTo(route.getManualRouteItemId()) == 0){
                        route.setManualRouteItemId(null);
                    }

                    RouteDataHelper.deleteRouteItem(routeItem);

                    if(itemClickListener!= null) {
                        itemClickListener.onClick(view);
                    }

                }
            });


            ImageView imageControl = (ImageView) view.findViewById(R.id.imageControl);

            if(getEditMode()){
                imageControl.setImageResource(R.drawable.ic_delete_forever_black_24dp);
                imageControl.setColorFilter(Color.WHITE);
                imageControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(removeListener != null ){
                            removeListener.remove(position);
                        }

                    }
                });
            } else {

                imageControl.setImageResource(R.drawable.ic_action_about);
                imageControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ReferenceItemFragment fragment = ReferenceItemFragment.newInstance(routeItem.getRouteSection().getId());

                        FragmentNavigator.navigateToFragment(RouteDetailsAdapter.this.fragment, fragment);

                    }
                });
            }

            // The colour follows the item's parent stage number, so all items of a stage share one
            // colour.
            if(routeItem.getRouteStage().getNumber() % 2 != 0){

                textColor = textEven;
                backColor = backEven;

            }

            textView.setTextColor(textColor);
            textDistanceValue.setTextColor(textColor);

            view.setBackgroundColor(backColor);

        } else {

            // Rows that are neither stages nor route items are reference items not yet on the
            // route. They use neutral grid colours and have no control image.
            final ReferenceItem referenceItem = (ReferenceItem) object;

            view = vi.inflate(R.layout.row_route_item_layout, parent, false);

            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(referenceItem.getName());

            TextView textDistanceValue = (TextView) view.findViewById(R.id.textDistanceValue);
            textDistanceValue.setText(UnitFormatter.formatDistanceShort(getContext(), referenceItem.getDistance()));

            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            imageView.setImageDrawable(new CircleIconDrawable(getContext(), ""));

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(Navigation.confirmRouteDelete(context4, route)) return;

                    boolean itemFound = false;

                    // Insert after the nearest route item above; otherwise before the next stage below.
                    for (int i=position; i>=0; i--){

                        Object row = getItem(i);

                        if(row instanceof  RouteItem){

                            RouteItem routeItem = (RouteItem)row;

                            route.insertRouteSection(context4, referenceItem, routeItem);


                            if(itemClickListener!= null) {
                                itemClickListener.onClick(view);
                            }

                            itemFound = true;
                            break;
                        }

                    }

                    // With rows [Stage1, X, Stage2], the upward scan finds no route item, and the
                    // downward scan from 1 reaches Stage2 at 2. If neither scan finds an anchor,
                    // the tap changes nothing and the listener is not called.
                    if(!itemFound){
                        for (int i=position; i<getCount(); i++){

                            Object row = getItem(i);

                            if(row instanceof  RouteStage){

                                RouteStage stage = (RouteStage)row;

                                route.insertRouteSection(context4,referenceItem, stage);

                                if(itemClickListener!= null) {
                                    itemClickListener.onClick(view);
                                }

                                // Only the first stage found is used; returning ends the click.
                                return;
                            }

                        }
                    }

                }
            });

            ImageView imageControl = (ImageView) view.findViewById(R.id.imageControl);
            imageControl.setImageDrawable(null);

            textView.setTextColor(context4.getResources().getColor(R.color.ColGridText));
            textDistanceValue.setTextColor(context4.getResources().getColor(R.color.ColGridText));

            view.setBackgroundColor(context4.getResources().getColor(R.color.ColGridBackground));
        }

        return view;
    }

}
