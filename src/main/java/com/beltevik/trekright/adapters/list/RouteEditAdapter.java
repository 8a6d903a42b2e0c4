/*
 * Backs an editable route-settings list and its picker dialogs. The constructor loads the route
 * with the given id or, failing that, builds and saves a new one whose start and finish come from
 * the stored default route or from the first and last reference items. getView draws fixed rows by
 * position: group headers, the start and finish names, the average stage distance and the chosen
 * preference. getFragment maps a tapped position to an action: launching the endpoint selection
 * activity, opening one of the two NumberPicker dialogs, or returning the description editor. Both
 * dialogs write their value back only on OK, then call notifyDataSetChanged so getView redraws
 * from the updated route or preference.
 */
package com.beltevik.trekright.adapters.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.RouteEndPointSelectActivity;
import com.beltevik.trekright.contacts.GroupHeaderAdapter;
import com.beltevik.trekright.fragments.details.DescriptionEditFragment;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.drawable.CircleIconDrawable;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.pedia.DefaultRoute;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.Route;

import java.util.Locale;

public class RouteEditAdapter extends GroupHeaderAdapter implements NumberPicker.OnValueChangeListener {
    /**
     * Gates the description editor in getFragment at position 0; while false, that position yields
     * null.
     */
    private boolean showFragment = false;
    /**
     * Public so callers can read the edited route; it is non-null once the constructor returns.
     */
    public Route route;
    /**
     * Display labels for the preference picker; the picker's value is used directly as an index
     * into this array, so its range is 0 to length - 1.
     */
    private String[] preferOptions = new String[]{"Shortest", "Recommended", "Easiest", "Hardest", "Favorited", "Rating"};
    /**
     * Index into preferOptions, defaulting to 1 ("Recommended"); it is held only in memory and is
     * not written to the route.
     */
    private Integer preference = 1;

    /**
     * A negative routeId, or an id that loads nothing, makes the constructor create, fill and save
     * a new route instead.
     */
    public RouteEditAdapter(Context contextIn, long routeId) {
        super(contextIn, null);

        // Adds eight placeholder items, 0 through 7, one for each position that getView switches
        // on; the values themselves are never read.
        for (int i=0;i<8;i++)
            add(i);

        // The default route is loaded up front because it supplies the preferred start and finish
        // for a new route.
        DefaultRoute dr = RouteManager.loadDefaultRoute();

        if (routeId >= 0){
            route = RouteManager.loadRoute(routeId);
        }


        // Reached both for a negative id and for a load that returned null.
        if (route == null) {
            route = new Route();

            // The default start is used only if it is set and still resolves to a stored reference
            // item; otherwise the first item by porder supplies it, and if none exists the start
            // stays unset.
            if ((dr.getStartId() != null) && (ReferenceItemHelper.loadItem(dr.getStartId()) != null)) {
                route.setStartId(dr.getStartId());
            }else{
                ReferenceItem startReferenceItem = ReferenceItemHelper.findFirstByPorder();
                if (startReferenceItem != null){
                    route.setStartId(startReferenceItem.getStartId());
                }
            }


            // Finish mirrors the start logic, falling back to the last item by porder.
            if ((dr.getFinishId() != null) && (ReferenceItemHelper.loadItem(dr.getFinishId()) != null)) {
                route.setFinishId(dr.getFinishId());
            }else{
                ReferenceItem finishReferenceItem = ReferenceItemHelper.findLastByPorder();
                if (finishReferenceItem != null){
                    route.setFinishId(finishReferenceItem.getFinishId());
                }
            }


            route.setIsFavorite(false);
            // distance is stored in meters
            route.setDistanceAverageStage(25000.0);
            // Saved right away, so the route is persisted before any intent or fragment is given
            // route.getId().
            RouteManager.saveRoute(route);
        }
    }

    /**
     * Returns a fragment only for position 0 with showFragment set; the other handled positions
     * start an activity or show a dialog and fall through to null.
     */
    @Override
    public Fragment getFragment(int position) {
        switch (position) {
            case 4: {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, RouteEndPointSelectActivity.class);
                // The endpoint activity gets the route id, "start" true to choose the start point,
                // and "commit_it" false.
                intent.putExtra("route_id", route.getId());
                intent.putExtra("start", true);
                intent.putExtra("commit_it", false);
                activity.startActivity(intent);
                break;
            }
            case 5:{
                Activity activity = (Activity) getContext();
                Intent intent = new Intent(activity, RouteEndPointSelectActivity.class);
                intent.putExtra("route_id", route.getId());
                // Same launch as position 4 but with "start" false, so the finish point is chosen.
                intent.putExtra("start", false);
                intent.putExtra("commit_it", false);
                activity.startActivity(intent);
                break;
            }
            case 6: {

                showDistancePicker();
                break;
            }
            case 8: {

                showPreferPicker();
            }
            break;

            case 0:
                if (showFragment) return DescriptionEditFragment.createWithCommit(route.getId(), true, context);
                break;
        }

        return null;
    }
    /**
     * The preference last confirmed with OK in the picker; cancelling leaves it unchanged.
     */
    public Integer getPreference(){
        return preference;
    }


    /**
     * Reuses the distance picker layout but swaps numbers for preferOptions labels, so the wheel
     * shows text while the value stays an index.
     */
    public void showPreferPicker(){
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.distance_picker_layout, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(ResourceText.label(context, R.string.label_sections_prefer));
        alertDialogBuilder.setView(v);
        final NumberPicker picker = (NumberPicker) v.findViewById(R.id.numberPicker1);
        picker.setMaxValue(preferOptions.length-1);
        picker.setMinValue(0);
        // The index must already be set within 0..max before the labels are applied, because the
        // displayed values are looked up by that index.
        picker.setValue(preference);
        picker.setDisplayedValues(preferOptions);
        // Blocking descendant focus keeps the picker's text field from taking focus and raising
        // the keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener(this);
        alertDialogBuilder.setPositiveButton(R.string.button_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only OK copies the wheel value into preference; notifyDataSetChanged
                        // then makes getView redraw the preference row.
                        preference = picker.getValue();
                        dialog.dismiss();
                        notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.button_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .create();
        alertDialogBuilder.show();
    }

    /**
     * Both pickers register this listener, but values are read only when OK is pressed, so live
     * changes are ignored here.
     */
    @Override
    public void onValueChange(NumberPicker arg0, int arg1, int arg2) {

    }

    /**
     * Each call inflates a fresh row for the position; the text rows do not reuse convertView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



        switch (position) {
            case 0:
            {
                // Blank header rows at positions 0 and 7 serve as spacers between sections.
                v = createGroupHeader("", convertView, parent, inflater);

                inflater.inflate(R.layout.row_group_header, parent, false);
                break;
            }
            case 1: { //header
                v = createGroupHeader(ResourceText.label(context, R.string.label_start_and_finish), convertView, parent, inflater);
                inflater.inflate(R.layout.row_group_header, parent, false);
                break;
            }
            case 2: {  //start

                v = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);

                TextView title = v.findViewById(R.id.title);
                title.setText(ResourceText.label(context, R.string.label_start));
                TextView subTitle = v.findViewById(R.id.value);
                // The start may be unresolved on a new route where no reference item existed; the
                // value then shows as empty.
                ReferenceItem start = route.getStart();
                if (start != null)
                    subTitle.setText(start.getName());
                else
                    subTitle.setText("");
                ImageView icon = v.findViewById(R.id.icon);
                icon.setImageDrawable(new CircleIconDrawable(getContext(), "start"));

                v.setBackgroundColor(listingBackgroundColor);
                title.setTextColor(listingTextColor);
                subTitle.setTextColor(listingTextColor);
                break;
            }
            case 3: { //finish

                v = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);

                TextView title = v.findViewById(R.id.title);
                // Unlike the start row, this label is read straight from resources with a colon
                // appended.
                title.setText(context.getString(R.string.label_finish)+":");
                TextView subTitle = v.findViewById(R.id.value);
                ReferenceItem finish = route.getFinish();
                if (finish != null)
                    subTitle.setText(finish.getName());
                else
                    subTitle.setText("");

                ImageView icon = v.findViewById(R.id.icon);
                icon.setImageDrawable(new CircleIconDrawable(getContext(), "finish"));

                v.setBackgroundColor(listingBackgroundColor);
                title.setTextColor(listingTextColor);
                subTitle.setTextColor(listingTextColor);
                break;
            }

            case 4: {  //distance stage
                v = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);

                TextView title = v.findViewById(R.id.title);
                title.setText(context.getString(R.string.label_distance_stage_average)+":");
                TextView subTitle = v.findViewById(R.id.value);
                // Shows the stored meters in the user's unit, for example 25000.0 as " 25 km" or "
                // 16 mi".
                subTitle.setText(formatDistance(route));

                ImageView icon = v.findViewById(R.id.icon);
                icon.setImageDrawable(new CircleIconDrawable(getContext(), "shoe_steps"));

                v.setBackgroundColor(listingBackgroundColor);
                title.setTextColor(listingTextColor);
                subTitle.setTextColor(listingTextColor);

                break;
            }
            case 5: {  //prefer header
                v = createGroupHeader("", convertView, parent, inflater);

                v = createGroupHeader(ResourceText.label(context, R.string.label_sections_prefer), v, parent, inflater);
                inflater.inflate(R.layout.row_group_header, parent, false);
                break;
            }
            case 6: {  //prefer picker
                v = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);

                TextView title = v.findViewById(R.id.title);
                title.setText("Prefer:");
                TextView subTitle = v.findViewById(R.id.value);
                // Relies on preference staying within preferOptions' bounds, which the picker's
                // 0..length - 1 range maintains.
                subTitle.setText(preferOptions[preference]);

                ImageView icon = v.findViewById(R.id.icon);
                icon.setImageDrawable(new CircleIconDrawable(getContext(), "magic"));

                v.setBackgroundColor(listingBackgroundColor);
                title.setTextColor(listingTextColor);
                subTitle.setTextColor(listingTextColor);
                break;
            }

            case 7: {
                v = createGroupHeader("", convertView, parent, inflater);

                inflater.inflate(R.layout.row_group_header, parent, false);
                break;
            }
            // Any other position draws an empty text row with an info icon.
            default: {
                v = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);

                TextView title = v.findViewById(R.id.title);
                title.setText("");

                TextView subTitle = v.findViewById(R.id.value);
                subTitle.setText("");

                ImageView icon = v.findViewById(R.id.icon);
                icon.setImageDrawable(new CircleIconDrawable(getContext(), "circle_info"));
                v.setBackgroundColor(listingBackgroundColor);
                title.setTextColor(listingTextColor);
                subTitle.setTextColor(listingTextColor);

                break;
            }
        }

        return v;
    }

    /**
     * A locale type other than 0 means miles. Meters are rounded to whole units, for example 25000
     * m times 0.00062137 is 15.53, which rounds to " 16 mi", while in kilometers 25000 / 1000
     * rounds to " 25 km". Both strings begin with a space.
     */
    private String formatDistance(Route r) {
        if (UnitFormatter.getLocaleType() != 0) {
            double miles = Math.round(r.getDistanceAverageStage() * 0.0006213709712028503);
            return String.format(Locale.ENGLISH, " %d mi", (int) (miles));
        } else {
            return String.format(Locale.ENGLISH, " %d km", (int) Math.round(r.getDistanceAverageStage() / 1000.0));
        }
    }
    /**
     * Edits the average stage distance in whole kilometers or whole miles, from 1 to 200, while
     * the route keeps it in meters.
     */
    private void showDistancePicker() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.distance_picker_layout, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getString(R.string.label_distance_stage_average) + ":");
        alertDialogBuilder.setView(v);
        final NumberPicker picker = (NumberPicker) v.findViewById(R.id.numberPicker1);
        picker.setMaxValue(200);
        picker.setMinValue(1);
        // The starting wheel value uses the same rounding as formatDistance, so the dialog opens
        // on the figure the row shows.
        if (UnitFormatter.getLocaleType() != 0) {  //miles
            double miles = Math.round(route.getDistanceAverageStage() * 0.0006213709712028503);
            picker.setValue((int) (miles));
        } else {
            picker.setValue((int) Math.round(route.getDistanceAverageStage() / 1000.0));
        }
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener(this);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The formatter only changes the labels; getValue still returns the plain integer count of
        // units.
        picker.setFormatter(
                new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        if (UnitFormatter.getLocaleType() != 0)
                            return String.format(Locale.ENGLISH, " %d mi", (int) (value));
                        else
                            return String.format(Locale.ENGLISH, "%d km", value);
                    }
                });
        alertDialogBuilder.setPositiveButton(R.string.button_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Miles are converted back to meters by dividing by the float factor and
                        // rounding, for example 16 mi gives about 25750 m rather than the original
                        // 25000, so a round trip through miles can shift the stored value.
                        if (UnitFormatter.getLocaleType() != 0){   //miles
                            int miles = picker.getValue();
                            double meters = Math.round(miles / 0.000621371f);
                            route.setDistanceAverageStage(meters);
                        } else {
                            // Kilometers convert exactly, for example 25 gives 25000.0 meters.
                            route.setDistanceAverageStage(picker.getValue() * 1000.0);

                        }
                        dialog.dismiss();
                        // Redraws the list so the distance row shows the new value; the change is
                        // kept only on the in-memory route.
                        notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialogBuilder.show();
    }
}
