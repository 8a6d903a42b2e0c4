/*
 * Builds the list for one route stage: a header row, one row per entry returned by the stage's
 * getRouteDetailsFromTo, then eleven fixed rows for elevation, map, summary figures and notes. The
 * constructor adds rows to the inherited list and records two boundaries, routeStart and
 * fixedRowsStart. The int values it adds are not read by getView; the calls only set how many
 * positions exist. getView and getFragment both turn a position into a region and an offset from
 * those boundaries. buildRow draws the detail rows, and getFragment decides what a tap on a fixed
 * row opens: it either returns a fragment or starts an activity directly.
 */
package com.beltevik.trekright.adapters.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.ElevationProfileActivity;
import com.beltevik.trekright.contacts.GroupHeaderAdapter;
import com.beltevik.trekright.fragments.category.ReferenceItemFragment;
import com.beltevik.trekright.fragments.map.MapTabFragment;
import com.beltevik.trekright.fragments.reference.notes.NotesListFragment;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.classes.MapItem;
import com.beltevik.trekright.helpers.drawable.CircleIconDrawable;
import com.beltevik.trekright.helpers.lookup.NoteHelper;
import com.beltevik.trekright.models.userdata.ItemNote;
import com.beltevik.trekright.models.userdata.ItemNoteDao;
import com.beltevik.trekright.models.userdata.RouteItem;
import com.beltevik.trekright.models.userdata.RouteStage;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class RouteStageAdapter extends GroupHeaderAdapter {
    /**
     * Stage whose details are listed; its id selects the elevation, map and notes targets in
     * getFragment.
     */
    public final RouteStage routeStage;
    // ROUTE SECTIONS IN STAGE
    private List<Object> routeDetails;
    /**
     * Position of the first detail row, read from the count just after the header row is added;
     * getView subtracts it to index routeDetails.
     */
    private int routeStart;
    /**
     * Position of the first of the eleven fixed rows, right after the last detail row; offsets
     * from it pick the switch cases in getView and getFragment.
     */
    private int fixedRowsStart;

    public RouteStageAdapter(Context context, RouteStage routeStage) {
        super(context, null);
        this.routeStage = routeStage;
        // 1. Route details
        this.add(0);
        // Example: if the list starts empty and there are three details, routeStart is 1,
        // fixedRowsStart is 4 and the list ends with 15 rows.
        this.routeStart = this.getCount();
        // The list mixes RouteItem and MapItem entries, and buildRow tells them apart by type.
        this.routeDetails = routeStage.getRouteDetailsFromTo(context);
        for (int i = 0; i < this.routeDetails.size(); i++) {
            // One placeholder per detail gives each its own position.
            this.add(i);
        }

        this.fixedRowsStart = this.getCount();
        // 2. Details
        for (int i = 0; i < 11; i++) {
            // Eleven rows match the offsets 0 to 10 handled in getView, so changing this count
            // means changing that switch too.
            this.add(i);
        }

    }

    /**
     * Builds one detail row from an index already shifted by routeStart. A RouteItem gets the
     * route item layout with its title, short distance, section type icon and an info button.
     * Every other entry is cast to MapItem, so an entry of any other type throws
     * ClassCastException. A new view is inflated on each call and the passed view is not reused.
     */
    private View buildRow(int position, View v, ViewGroup parent, LayoutInflater inflater) {
        View rowView;
        Object rowObject = routeDetails.get(position);
        if (rowObject instanceof RouteItem) {
            rowView = inflater.inflate(R.layout.row_route_item_layout, parent, false);
            final RouteItem finalData = (RouteItem) rowObject;

            // Section name
            final TextView textViewName = (TextView) rowView.findViewById(R.id.text);
            textViewName.setText(finalData.title);

            // Distance
            final TextView textViewDistanceValue = (TextView) rowView.findViewById(R.id.textDistanceValue);
            textViewDistanceValue.setText(UnitFormatter.formatDistanceShort(getContext(), finalData.getDistance()));

            // Type icon
            ImageView imageViewIconType = (ImageView) rowView.findViewById(R.id.icon);
            String img = finalData.getRouteSection().getType().getImage();
            imageViewIconType.setImageDrawable(new CircleIconDrawable(getContext(), img));
            // Clears any click handler on the type icon, so only the info control opens the
            // section.
            imageViewIconType.setOnClickListener(null);

            // Tap to open section
            ImageView imageControl = (ImageView) rowView.findViewById(R.id.imageControl);
            imageControl.setImageResource(R.drawable.ic_action_about);
            imageControl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReferenceItemFragment nextFragment = ReferenceItemFragment.newInstance(finalData.getRouteSection().getId());
                    // Navigation goes through the inherited fragment field, and the section id
                    // picks the reference entry shown.
                    FragmentNavigator.navigateToFragment(fragment, nextFragment);
                }
            });

            // Style
            int bg, fg;
            // Colours alternate by stage number, not by row index: stage 2 gives 2 % 2 == 0 and
            // takes the ColRouteRowOdd resources, while stage 3 takes the Even ones.
            if (finalData.getRouteStage().getNumber() % 2 == 0) {
                bg = context.getResources().getColor(R.color.ColRouteRowOddBackground);
                fg = context.getResources().getColor(R.color.ColRouteRowOddText);
            } else {
                bg = context.getResources().getColor(R.color.ColRouteRowEvenBackground);
                fg = context.getResources().getColor(R.color.ColRouteRowEvenText);
            }
            textViewName.setTextColor(fg);
            textViewDistanceValue.setTextColor(fg);
            rowView.setBackgroundColor(bg);
        } else {
            rowView = inflater.inflate(R.layout.row_group_simple_layout, parent, false);
            final MapItem finalData = (MapItem) rowObject;
            // Title
            final TextView textViewTitle = (TextView) rowView.findViewById(R.id.title);
            textViewTitle.setText(finalData.title);

            // Icon
            ImageView imageViewIcon = (ImageView) rowView.findViewById(R.id.icon);
            // The MapItem's description is used as the icon name; when it is null the icon is
            // cleared.
            if (finalData.description != null) {
                imageViewIcon.setImageDrawable(new CircleIconDrawable(getContext(), finalData.description));
            } else {
                imageViewIcon.setImageDrawable(null);
            }

            // Style
            int bg, fg;
            // Same parity rule as for route items, keyed on the item's order: order 4 gets the Odd
            // colours and order 3 the Even ones.
            if (finalData.order % 2 == 0) {
                bg = context.getResources().getColor(R.color.ColRouteRowOddBackground);
                fg = context.getResources().getColor(R.color.ColRouteRowOddText);
            } else {
                bg = context.getResources().getColor(R.color.ColRouteRowEvenBackground);
                fg = context.getResources().getColor(R.color.ColRouteRowEvenText);
            }
            textViewTitle.setTextColor(fg);
            rowView.setBackgroundColor(bg);
        }

        return rowView;
    }

    @Override
    public Fragment getFragment(int position) {
        if (position > fixedRowsStart) {
            switch (position - fixedRowsStart) {
                case 2: {
                    // Casts the stored context to Activity; a context of any other kind throws
                    // ClassCastException here.
                    Activity activity = (Activity) context;
                    Intent intent = new Intent(activity, ElevationProfileActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("id", routeStage.getId());
                    activity.startActivity(intent);
                    break;
                }
                case 3: {
                    return MapTabFragment.newInstance(context, routeStage.getId(), 2);
                }
                case 11: {
                    // The two -1L values and the stage id are passed as given; the query builder
                    // set next keeps only notes whose StageId equals this stage's id.
                    NotesListFragment fragment = NotesListFragment.newForReference(getContext(), -1L, -1L, routeStage.getId());
                    QueryBuilder<ItemNote> queryBuilder = NoteHelper.getItemNoteDao().queryBuilder();
                    queryBuilder.where(ItemNoteDao.Properties.StageId.eq(routeStage.getId()));
                    fragment.setQueryBuilder(queryBuilder);
                    return fragment;
                }
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View rowView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // ---------------------------------
        // COMMON ROWS - CAN OPEN FRAGMENTS
        // ---------------------------------

        if (position < routeStart) {
            // Rows before routeStart get the sections-included header.
            rowView = this.createGroupHeader(context.getString(R.string.label_sections_included), v, parent, inflater);
            inflater.inflate(R.layout.row_group_header, parent, false);
            return rowView;
        }

        if (position >= fixedRowsStart) {
            switch (position - fixedRowsStart) {
                case 0: {
                    // Offset 0 is a header with an empty title, placed between the detail rows and
                    // the action rows.
                    rowView = this.createGroupHeader("", v, parent, inflater);
                    inflater.inflate(R.layout.row_group_header, parent, false);
                    return rowView;
                }
                case 1: {
                    rowView = inflater.inflate(R.layout.row_group_simple_layout, parent, false);
                    TextView textViewTitle = (TextView) rowView.findViewById(R.id.title);
                    textViewTitle.setText(R.string.title_elevation_profile);

                    ImageView imageViewIcon = (ImageView) rowView.findViewById(R.id.icon);
                    // Icons here are named by a string, and CircleIconDrawable draws them.
                    imageViewIcon.setImageDrawable(new CircleIconDrawable(getContext(), "elevation"));

                    // Fixed rows use the inherited listing colours, not the parity colours of the
                    // detail rows.
                    rowView.setBackgroundColor(super.listingBackgroundColor);
                    textViewTitle.setTextColor(super.listingTextColor);
                    return rowView;
                }
                case 2: {
                    rowView = inflater.inflate(R.layout.row_group_simple_layout, parent, false);
                    TextView textViewTitle = (TextView) rowView.findViewById(R.id.title);
                    textViewTitle.setText(R.string.label_view_on_map);

                    ImageView imageViewIcon = (ImageView) rowView.findViewById(R.id.icon);
                    imageViewIcon.setImageDrawable(new CircleIconDrawable(getContext(), "globe"));

                    rowView.setBackgroundColor(super.listingBackgroundColor);
                    textViewTitle.setTextColor(super.listingTextColor);
                    return rowView;
                }
                case 3: {
                    rowView = this.createGroupHeader(ResourceText.label(context, R.string.label_stage_summary), v, parent, inflater);
                    inflater.inflate(R.layout.row_group_header, parent, false);
                    return rowView;
                }
                case 4: {
                    rowView = inflater.inflate(R.layout.row_group_no_image_layout, parent, false);
                    TextView textViewTitle = (TextView) rowView.findViewById(R.id.title);
                    textViewTitle.setText(R.string.label_stage_number_in_route);

                    TextView textViewValue = (TextView) rowView.findViewById(R.id.value);
                    // Shows the stage's own number, formatted as an integer.
                    textViewValue.setText(UnitFormatter.formatInteger(this.routeStage.getNumber()));

                    rowView.setBackgroundColor(super.listingBackgroundColor);
                    textViewTitle.setTextColor(super.listingTextColor);
                    textViewValue.setTextColor(super.listingTextColor);
                    return rowView;
                }
                case 5: {
                    rowView = inflater.inflate(R.layout.row_group_no_image_layout, parent, false);
                    TextView textViewTitle = (TextView) rowView.findViewById(R.id.title);
                    textViewTitle.setText(context.getString(R.string.label_distance_total) + ":");

                    TextView textViewValue = (TextView) rowView.findViewById(R.id.value);
                    textViewValue.setText(UnitFormatter.formatDistanceShort(getContext(), this.routeStage.getDistance()));

                    rowView.setBackgroundColor(super.listingBackgroundColor);
                    textViewTitle.setTextColor(super.listingTextColor);
                    textViewValue.setTextColor(super.listingTextColor);
                    return rowView;
                }
                case 6: {
                    rowView = inflater.inflate(R.layout.row_group_no_image_layout, parent, false);
                    TextView textViewTitle = (TextView) rowView.findViewById(R.id.title);
                    textViewTitle.setText(R.string.label_sections_count);

                    TextView textViewValue = (TextView) rowView.findViewById(R.id.value);
                    // The count comes from the stage's getItems, not from routeDetails.
                    textViewValue.setText(UnitFormatter.formatInteger(this.routeStage.getItems().size()));

                    rowView.setBackgroundColor(super.listingBackgroundColor);
                    textViewTitle.setTextColor(super.listingTextColor);
                    textViewValue.setTextColor(super.listingTextColor);
                    return rowView;
                }
                case 7: {
                    rowView = inflater.inflate(R.layout.row_group_no_image_layout, parent, false);
                    TextView textViewTitle = (TextView) rowView.findViewById(R.id.title);
                    textViewTitle.setText(ResourceText.label(context, R.string.label_ascent_total));

                    TextView textViewValue = (TextView) rowView.findViewById(R.id.value);
                    // Ascent and descent use formatDistance, while the total distance row uses
                    // formatDistanceShort.
                    textViewValue.setText(UnitFormatter.formatDistance(getContext(), this.routeStage.getAscend()));

                    rowView.setBackgroundColor(super.listingBackgroundColor);
                    textViewTitle.setTextColor(super.listingTextColor);
                    textViewValue.setTextColor(super.listingTextColor);
                    return rowView;
                }
                case 8: {
                    rowView = inflater.inflate(R.layout.row_group_no_image_layout, parent, false);
                    TextView textViewTitle = (TextView) rowView.findViewById(R.id.title);
                    textViewTitle.setText(context.getString(R.string.label_descent_total) + ":");

                    TextView textViewValue = (TextView) rowView.findViewById(R.id.value);
                    textViewValue.setText(UnitFormatter.formatDistance(getContext(), this.routeStage.getDescend()));

                    rowView.setBackgroundColor(super.listingBackgroundColor);
                    textViewTitle.setTextColor(super.listingTextColor);
                    textViewValue.setTextColor(super.listingTextColor);
                    return rowView;
                }
                case 9: {
                    rowView = this.createGroupHeader(ResourceText.label(context, R.string.title_notes), v, parent, inflater);
                    inflater.inflate(R.layout.row_group_header, parent, false);
                    return rowView;
                }
                case 10: {
                    rowView = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
                    TextView textViewTitle = (TextView) rowView.findViewById(R.id.title);
                    textViewTitle.setText(R.string.title_notes_list);

                    TextView textViewValue = (TextView) rowView.findViewById(R.id.value);
                    // Shows the note count in brackets, so 4 appears as [4]; String.format here
                    // formats the digits with the default locale.
                    textViewValue.setText(String.format("[%d]", this.routeStage.getNotesCount()));

                    // Icon
                    ImageView imageViewIcon = (ImageView) rowView.findViewById(R.id.icon);
                    imageViewIcon.setImageDrawable(new CircleIconDrawable(getContext(), "circle_info"));

                    rowView.setBackgroundColor(super.listingBackgroundColor);
                    textViewTitle.setTextColor(super.listingTextColor);
                    textViewValue.setTextColor(super.listingTextColor);
                    return rowView;
                }
            }
        } else {
            // Subtracting routeStart turns position 1 into index 0 of routeDetails.
            return this.buildRow(position - routeStart, v, parent, inflater);
        }

        // Reached only when the offset matches no case; it returns the passed view, which may be
        // null.
        return v;
    }

}
