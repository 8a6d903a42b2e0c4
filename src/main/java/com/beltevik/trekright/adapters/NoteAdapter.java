/*
 * Shows ItemNote entries as rows that pair the note text with a date line and an icon for what the
 * note is attached to. getView picks one source per note: a map position, a reference item, a
 * route or a route stage, each loaded through its lookup helper. When the linked object loads, its
 * name is shown in bold after the date. The info icon then opens a fragment for that object
 * through FragmentNavigator, hosted by the fragment given to the constructor. setNotes replaces
 * the whole list.
 */
package com.beltevik.trekright.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.fragments.category.ReferenceItemFragment;
import com.beltevik.trekright.fragments.details.RouteSummaryFragment;
import com.beltevik.trekright.fragments.details.StageSummaryFragment;
import com.beltevik.trekright.helpers.ColorHelper;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.drawable.CircleIconDrawable;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.helpers.lookup.RouteDataHelper;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.pedia.Category;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.ItemNote;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.models.userdata.RouteStage;

import java.util.List;

public class NoteAdapter extends ArrayAdapter<ItemNote> {

    private final List<ItemNote> notes;
    private final Context context;
    /**
     * Host fragment passed to FragmentNavigator when an info icon is tapped.
     */
    private final Fragment fragment;

    public NoteAdapter(@NonNull Context context, final Fragment fragment, List<ItemNote> notes) {
        super(context, R.layout.row_notes_layout, notes);
        this.context = context;
        this.notes = notes;
        this.fragment = fragment;
    }

    /**
     * Replaces the contents through ArrayAdapter's clear and addAll. The superclass keeps the list
     * given to the constructor, so the notes field that getView indexes sees the same entries.
     */
    public void setNotes(List<ItemNote> notes) {
        this.clear();
        this.addAll(notes);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemNote note = notes.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.row_notes_layout, parent, false);

        TextView mainText = (TextView) rowView.findViewById(R.id.text);
        TextView secondLine = (TextView) rowView.findViewById(R.id.secondLine);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
        ImageView imageControl = (ImageView) rowView.findViewById(R.id.imageControl);

        // The info icon is always tinted black. It gets a click listener only when a reference
        // item, route or stage is found below.
        imageControl.setImageResource(R.drawable.ic_info_black_24dp);
        imageControl.setColorFilter(Color.BLACK);

        // Stays null when no linked object is found, which later selects the plain date line.
        String data = null;

        // Map notes take precedence: their linked ids are never checked, and the second line shows
        // the formatted latitude and longitude.
        if(note.getOnMap()) {
            int color = ColorHelper.getColor(context, R.color.colorAccent);
            imageView.setImageDrawable(new CircleIconDrawable(getContext(), "note", color));

            data = UnitFormatter.formatCoordinates(getContext(), note.getLatitude(), note.getLongitude());
        } else {
        // Ids are checked in a fixed order: reference, then route, then stage. Only the first one
        // that is non-null and positive is used, so a note with both a reference id and a route id
        // shows only the reference.
        if (note.getReferenceId() != null && note.getReferenceId() > 0) {
            final ReferenceItem referenceItem = ReferenceItemHelper.loadItem(note.getReferenceId());

            // If the lookup returns null, the icon keeps the layout's default, data stays null and
            // the info icon has no click action.
            if (referenceItem != null) {
                final Category category = referenceItem.getCategory();

                imageView.setImageDrawable(new CircleIconDrawable(getContext(), category.getImage(), ColorHelper.parseColor(getContext(), category.getColor())));

                data = referenceItem.getName();

                imageControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reference items open through navigateToFragment, whereas the route and
                        // stage branches below use showFragment.
                        ReferenceItemFragment fragment = ReferenceItemFragment.newInstance(referenceItem.getId());

                        FragmentNavigator.navigateToFragment(NoteAdapter.this.fragment, fragment);
                    }
                });
            }
        } else if (note.getRouteId() != null && note.getRouteId() > 0) {
            final Route route = RouteManager.loadRoute(note.getRouteId());

            if (route != null) {
                imageView.setImageDrawable(new CircleIconDrawable(getContext(), "road"));

                data = route.getName();

                imageControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RouteSummaryFragment fragment = RouteSummaryFragment.newInstance(getContext(), route.getId());

                        FragmentNavigator.showFragment(NoteAdapter.this.fragment, fragment);
                    }
                });
            }
        } else if (note.getStageId() != null && note.getStageId() > 0) {
            final RouteStage stage = RouteDataHelper.loadRouteStage(note.getStageId());

            if (stage != null) {
                imageView.setImageDrawable(new CircleIconDrawable(getContext(), "stage"));

                data = stage.getTitle(getContext());

                imageControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StageSummaryFragment fragment = StageSummaryFragment.newInstance(context, stage.getId());

                        FragmentNavigator.showFragment(NoteAdapter.this.fragment, fragment);
                    }
                });
            }
        } else {
            // Notes with no map position and no positive id get an icon built from an empty name.
            imageView.setImageDrawable(new CircleIconDrawable(getContext(), ""));
        }

        }

        mainText.setText(note.getText());
        // Example: a note linked to a route named Ridge Loop shows its formatted date followed by
        // Ridge Loop in bold. With no data, only the date is shown, without HTML.
        if(data != null && data.length() > 0) {
            secondLine.setText(Html.fromHtml(UnitFormatter.formatDate(note.getAdded()) + " <b>" + data + "</b>"));
        } else
        {
            secondLine.setText(UnitFormatter.formatDate(note.getAdded()));
        }

        Resources res = context.getResources();

        rowView.setBackgroundColor(res.getColor(R.color.ColListingBackground));
        mainText.setTextColor(res.getColor(R.color.ColListingText));
        secondLine.setTextColor(res.getColor(R.color.ColListingText));

        return rowView;
    }

}
