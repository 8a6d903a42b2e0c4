/*
 * Shows a route's from-to list, built by `getRouteDetailsFromTo(context)`, as stage rows, route
 * item rows with attribute images, and `MapItem` rows. In edit mode, non-default stages show a
 * drag icon and a delete control that calls `removeListener`; otherwise stage and item controls
 * open detail fragments through the inherited `fragment` field. Stage and item colours alternate
 * by stage number, while map rows alternate by their own `order`.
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
import com.beltevik.trekright.UseCases.Attributes.AttributesImageInListingView;
import com.beltevik.trekright.fragments.category.ReferenceItemFragment;
import com.beltevik.trekright.fragments.details.StageSummaryFragment;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.classes.MapItem;
import com.beltevik.trekright.helpers.drawable.CircleIconDrawable;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.pedia.Type;
import com.beltevik.trekright.models.userdata.RouteItem;
import com.beltevik.trekright.models.userdata.RouteStage;

public class RouteFromToAdapter extends RouteAdapter{

    private final Context context5;
    private final long routeId;

    public RouteFromToAdapter(Context context, long routeId) {
        super(context, R.layout.row_route_layout, RouteManager.loadRoute(routeId).getRouteDetailsFromTo(context));

        context5 = context;

        this.routeId = routeId;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Object object = getItem(position);
        View view;

        LayoutInflater vi;
        vi = (LayoutInflater) context5.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        int textColor = context5.getResources().getColor(R.color.ColRouteRowOddText);
        int backColor = context5.getResources().getColor(R.color.ColRouteRowOddBackground);

        int textEven = context5.getResources().getColor(R.color.ColRouteRowEvenText);
        int backEven = context5.getResources().getColor(R.color.ColRouteRowEvenBackground);

        if(object instanceof RouteStage){

            final RouteStage stage = (RouteStage) object;

            view = vi.inflate(R.layout.row_route_stage_layout, parent, false);

            TextView textView = (TextView) view.findViewById(R.id.text);
            TextView textDistanceValue = (TextView) view.findViewById(R.id.textDistanceValue);
            TextView textUpValue = (TextView) view.findViewById(R.id.textUpValue);
            TextView textDownValue = (TextView) view.findViewById(R.id.textDownValue);

            // The stage label uses a localized string pattern with the number formatted by
            // `UnitFormatter`.
            textView.setText(ResourceText.formatString(context5, R.string.pattern_no_N, UnitFormatter.formatInteger(stage.getNumber())));

            textDistanceValue.setText(UnitFormatter.formatDistanceShort(getContext(), stage.getDistance()));

            textUpValue.setText(UnitFormatter.formatDistance(getContext(), stage.getAscend()));
            textDownValue.setText(UnitFormatter.formatDistance(getContext(), stage.getDescend()));

            ImageView imageView = (ImageView) view.findViewById(R.id.icon);

            // Only non-default stages in edit mode show the white-tinted handle icon. Other stages
            // show no icon and have its listener cleared.
            if(getEditMode() && !stage.getIsDefault()){

                imageView.setImageResource(R.drawable.justify);
                imageView.setColorFilter(Color.WHITE);

            } else {
                imageView.setImageDrawable(null);
                imageView.setOnClickListener(null);
            }

            ImageView imageControl = (ImageView) view.findViewById(R.id.imageControl);

            if(getEditMode() && !stage.getIsDefault()){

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

                        StageSummaryFragment fragment = StageSummaryFragment.newInstance(context5, stage.getId());
                        FragmentNavigator.showFragment(RouteFromToAdapter.this.fragment, fragment);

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

            view = vi.inflate(R.layout.row_route_item_attrs, parent, false);

            // The attribute view is given the item's finish reference item by assigning its field
            // directly.
            AttributesImageInListingView attributesInListingView = (AttributesImageInListingView) view.findViewById(R.id.imageAttributes);
            attributesInListingView.referenceItem = routeItem.getFinish();

            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(routeItem.title);

            TextView textDistanceValue = (TextView) view.findViewById(R.id.textDistanceValue);
            textDistanceValue.setText(UnitFormatter.formatDistanceShort(getContext(), routeItem.getDistance()));

            ImageView imageView = (ImageView) view.findViewById(R.id.icon);

            Type type = routeItem.getRouteSection().getType();

            // The icon name comes from the section type's image. A missing type or image falls
            // back to an icon built from an empty name.
            if(type != null && type.getImage() != null){
                String imageName = type.getImage();
                imageView.setImageDrawable(new CircleIconDrawable(getContext(), imageName));
                imageView.setOnClickListener(null);
            } else {
                imageView.setImageDrawable(new CircleIconDrawable(getContext(), ""));
            }

            ImageView imageControl = (ImageView) view.findViewById(R.id.imageControl);

            // Unlike stage rows, every route item row gets the delete control in edit mode.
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

                        FragmentNavigator.navigateToFragment(RouteFromToAdapter.this.fragment, fragment);

                    }
                });
            }

            // The colour follows the parent stage number, so items share their stage's colour.
            if(routeItem.getRouteStage().getNumber() % 2 != 0){

                textColor = textEven;
                backColor = backEven;

            }

            textView.setTextColor(textColor);
            textDistanceValue.setTextColor(textColor);

            view.setBackgroundColor(backColor);

        } else {

            // Any row that is neither a stage nor a route item is cast to `MapItem`.
            final MapItem mapItem = (MapItem) object;

            TextView textView;

            // A non-null description selects the attribute row layout and is also used as the icon
            // name. A null description gives a plain titled row.
            if(mapItem.description != null){

                view = vi.inflate(R.layout.row_route_item_attrs, parent, false);

                textView = (TextView) view.findViewById(R.id.text);
                textView.setText(mapItem.title);

                ImageView imageView = (ImageView) view.findViewById(R.id.icon);

                AttributesImageInListingView attributesInListingView = (AttributesImageInListingView) view.findViewById(R.id.imageAttributes);
                attributesInListingView.referenceItem = mapItem.reference;

                imageView.setImageDrawable(new CircleIconDrawable(getContext(), mapItem.description));

                TextView textDistanceValue = (TextView) view.findViewById(R.id.textDistanceValue);
                // Map rows show no distance and no control image.
                textDistanceValue.setText(null);

                ImageView imageControl = (ImageView) view.findViewById(R.id.imageControl);
                imageControl.setImageDrawable(null);

            } else {

                view = vi.inflate(R.layout.row_group_simple_layout, parent, false);

                // The simple layout names its text view `title`, not `text`.
                textView = (TextView) view.findViewById(R.id.title);
                textView.setText(mapItem.title);

                ImageView imageView = (ImageView) view.findViewById(R.id.icon);
                imageView.setImageDrawable(null);

            }

            // Map rows alternate colours by their own `order` value, with the same odd-to-Even
            // mapping as stage rows.
            if(mapItem.order % 2 != 0){

                textColor = textEven;
                backColor = backEven;

            }

            textView.setTextColor(textColor);

            view.setBackgroundColor(backColor);

        }

        return view;
    }

}
