/*
 * Lists route types: each row shows a type's name and circle icon, plus an info button that opens
 * the type editor for that type's id. The constructor hands the list to ArrayAdapter and also
 * keeps it as userTypes. getView reads rows from userTypes, while replaceTypes changes the data
 * through ArrayAdapter's clear and addAll, which edit that same list in place.
 */
package com.beltevik.trekright.adapters.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.Editors.EditorRouteTypeActivity;
import com.beltevik.trekright.helpers.drawable.CircleIconDrawable;
import com.beltevik.trekright.models.userdata.UserType;

import java.util.List;

public class RouteTypeAdapter extends ArrayAdapter<UserType> {
    private final Context context;
    private final List<UserType> userTypes;

    public RouteTypeAdapter(Context context, List<UserType> types) {
        super(context, R.layout.row_category_layout, types);
        this.context = context;
        this.userTypes = types;
    }

    /**
     * Clears before adding, so passing in the very list this adapter already holds would leave it
     * empty. notifyDataSetChanged then makes the list view redraw with the new types.
     */
    public void replaceTypes(List<UserType> types) {
        this.clear();
        this.addAll(types);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads by position from userTypes, relying on it being the same list that ArrayAdapter
        // edits.
        final UserType userType = userTypes.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and convertView is not reused.
        View rowView = inflater.inflate(R.layout.row_route_item_layout, parent, false);

        final TextView textView = (TextView) rowView.findViewById(R.id.text);
        final TextView textViewDistance = (TextView) rowView.findViewById(R.id.textDistanceValue);
        // INVISIBLE rather than GONE, so the hidden distance field still takes up its space in the
        // row.
        textViewDistance.setVisibility(View.INVISIBLE);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

        textView.setText(userType.getName());
        imageView.setImageDrawable(new CircleIconDrawable(getContext(), userType.getImage()));

        final StateListDrawable states = new StateListDrawable();
        int mainMenuPressedColor = context.getResources().getColor(R.color.ColMainMenuBackground);
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(mainMenuPressedColor));

        final ImageView actionButton = rowView.findViewById(R.id.imageControl);
        actionButton.setImageResource(R.drawable.ic_info_black_24dp);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(context, EditorRouteTypeActivity.class);
                // The listener captures this row's userType, so each info button opens the editor
                // with its own type's id under "ref_id".
                intent.putExtra("ref_id", userType.getId());
                context.startActivity(intent);
            }
        });

        rowView.setBackgroundColor(context.getResources().getColor(R.color.ColListingBackground));
        textView.setTextColor(context.getResources().getColor(R.color.ColListingText));

        return rowView;
    }
}
