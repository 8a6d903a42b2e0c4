/*
 * Builds a fixed 22-row details list for one Route. getView picks each row's layout and content
 * purely from its position, and getFragment handles taps by position. For some positions
 * getFragment returns a fragment for the caller to show; for others it starts an activity or
 * pushes a fragment itself and returns null. The constructor adds the integers 0 to 21 only so the
 * list has 22 entries, and those values are never read. getView and getFragment share
 * descriptionMissing: getView sets it while drawing row 0 and getFragment reads it, so it reflects
 * the latest drawing of that row. Rows read the route each time they are drawn, except the
 * description view, which is built once and cached.
 */
package com.beltevik.trekright.adapters.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.ElevationProfileActivity;
import com.beltevik.trekright.activities.lookups.SelectorFlagActivity;
import com.beltevik.trekright.contacts.GroupHeaderAdapter;
import com.beltevik.trekright.fragments.details.DescriptionEditFragment;
import com.beltevik.trekright.fragments.details.LocationPickerFragment;
import com.beltevik.trekright.fragments.details.RouteSectionDetailsFragment;
import com.beltevik.trekright.fragments.details.RouteTypeFragment;
import com.beltevik.trekright.fragments.map.MapTabFragment;
import com.beltevik.trekright.fragments.reference.notes.NotesListFragment;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.Navigation;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.WebViewHelper;
import com.beltevik.trekright.helpers.drawable.CircleIconDrawable;
import com.beltevik.trekright.helpers.lookup.NoteHelper;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.Flag;
import com.beltevik.trekright.models.userdata.ItemNote;
import com.beltevik.trekright.models.userdata.ItemNoteDao;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.models.userdata.UserType;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.Locale;

public class RouteDetailsAdapter2 extends GroupHeaderAdapter {

    /**
     * Public, so callers hold the same Route object this adapter edits, for example the favorite
     * state written by row 6's checkbox listener.
     */
    public final Route route;

    public RouteDetailsAdapter2(Context context, Route route) {
        super(context, null);
        this.route = route;
        // Adds the integers 0 to 21, giving the adapter exactly 22 entries. getView switches on
        // position and never reads these values, so this loop bound alone decides how many of
        // getView's cases can appear; a new row needs both a higher bound and a new case.
        for(int i=0; i<22; i++) {
            add(i);
        }
    }

    // true while row 0 shows the "tap to edit" placeholder instead of the description
    private boolean descriptionMissing = false;

    /**
     * Maps a tapped position to an action using this switch's own position numbers, which are set
     * independently of getView's cases. A non-null result is a fragment for the caller to display.
     * Positions that start an activity or push a fragment directly, and every position without a
     * case, fall through to the final return null.
     */
    @Override
    public Fragment getFragment(int position) {
        switch (position){
            // Acts only while descriptionMissing is true, which means the last drawing of row 0
            // found no description; otherwise it breaks out and the method returns null.
            case 2: {
                    if (descriptionMissing) {
                        return DescriptionEditFragment.createForRef(route.getId(), context);
                    }
            } break;
            case 5: {
                    // If confirmRouteDelete returns true for this route, no picker is created and
                    // null is returned. The boolean passed to createForRoute (true here, false in
                    // case 6) is the only difference between the two cases.
                    if (Navigation.confirmRouteDelete(context, route))
                        return null;
                    return LocationPickerFragment.createForRoute(getContext(), route.getId(), true);
            }
            case 6 : {
                if (Navigation.confirmRouteDelete(context, route))
                    return null;
                return LocationPickerFragment.createForRoute(getContext(), route.getId(), false);
            }
            case 13: {
                return MapTabFragment.newInstance(getContext(), route.getId(), 1);
            }
            case 12: {

                // Casts the context to Activity, so the adapter must be built with an Activity
                // context or this case throws ClassCastException.
                Activity activity = (Activity) context;

                Intent intent = new Intent(activity, ElevationProfileActivity.class);
                // The extras "type" = 2 and "id" = route id are what ElevationProfileActivity
                // gets. The activity is started here, and the break leads to a null return.
                intent.putExtra("type", 2);
                intent.putExtra("id", route.getId());
                activity.startActivity(intent);
                break;
            }
            case 9: {
                final RouteTypeFragment routeTypeFragment = RouteTypeFragment.newInstance(getContext(), route.getId());
                // Pushes the fragment itself instead of returning it, so the caller receives null
                // and must not push anything for this position.
                FragmentNavigator.pushFragment(getContext(), routeTypeFragment);
                break;
            }
            case 4: return RouteSectionDetailsFragment.newInstance(getContext(), route.getId());
            case 23:
                {

                    // Creates the notes list with the route id in the middle argument and -1L in
                    // the other two. It is then narrowed by an ItemNoteDao query where RouteId
                    // equals this route's id, so only notes tied to this route are listed.
                    NotesListFragment notesListFragment = NotesListFragment.newForReference(context, -1L, route.getId(), -1L);
                    QueryBuilder<ItemNote> query = NoteHelper.getItemNoteDao().queryBuilder();

                    query.where(ItemNoteDao.Properties.RouteId.eq(route.getId()));
                    notesListFragment.setQueryBuilder(query);
                    return notesListFragment;
                }

            case 7: {
                    // Like case 12, this requires the context to be an Activity. The chosen flag
                    // comes back to that activity's onActivityResult under request code 1001, so
                    // the handler there must check the same code. The current flag id is sent as
                    // "flag_id".
                    final Activity activity = (Activity) getContext();

                    Intent intent = new Intent(activity, SelectorFlagActivity.class);
                    intent.putExtra("flag_id", route.getFlagId());
                    activity.startActivityForResult(intent, 1001);
                    break;
                }
        }

        return null;
    }

    /**
     * Delegates to the route. The stage rows (count, average, longest, shortest) compute their
     * text at draw time, so they show the change only when getView next draws them.
     */
    public void resetRouteStages() {
        route.resetStages();
    }

    /**
     * Row 0's description view, inflated and loaded only on first use. Later drawings of row 0
     * return this same view, so while it is set the WebView is not reloaded, even if the route's
     * description text changes.
     */
    private View cachedDescriptionView;

    /**
     * Inflates a new view on each call for the content rows and ignores convertView there; only
     * the header rows pass convertView on to createGroupHeader. Most rows pair a title, an
     * optional value and a CircleIconDrawable made from an icon name, and take their colors from
     * the inherited listing color fields. A position without a case returns convertView unchanged.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (position) {
            case 0: {
                // A null description and an empty one both count as missing. The null check runs
                // first, so isEmpty is never called on null.
                if(route.getRouteDescription() == null || route.getRouteDescription().isEmpty()) {
                    // Recorded so that getFragment opens the description editor when this
                    // placeholder row is tapped.
                    descriptionMissing = true;
                    rowView = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
                    final TextView titleTextView = (TextView) rowView.findViewById(R.id.title);

                    titleTextView.setText(R.string.label_tap_to_edit_description);
                    final TextView textView2 = (TextView) rowView.findViewById(R.id.value);
                    textView2.setText("");
                    final ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
                    imageView.setImageDrawable(new CircleIconDrawable(getContext(), "notes"));

                    rowView.setBackgroundColor(listingBackgroundColor);
                    titleTextView.setTextColor(listingTextColor);
                    textView2.setTextColor(listingTextColor);

                } else  {
                    // Cleared once a description exists, so a later tap no longer opens the
                    // editor.
                    descriptionMissing = false;

                    // Runs only while the cache is empty, so inflating, loading the HTML and
                    // setting the colors happen once per adapter instance.
                    if(cachedDescriptionView == null) {
                        cachedDescriptionView = inflater.inflate(R.layout.row_group_html_layout, parent, false);
                        final WebView webView = cachedDescriptionView.findViewById(R.id.webView);
                        // Hands the enclosing fragment, the route's description as HTML, the key
                        // "ROUTE_DESCR" and the route id to the helper, which fills the WebView.
                        WebViewHelper.loadEditableHtml(fragment, webView, route.getRouteDescriptionAsHTML(), "ROUTE_DESCR", route.getId());
                        webView.setBackgroundColor(narrativeBackgroundColor);
                        cachedDescriptionView.setBackgroundColor(defaultBackgroundColor);
                    }
                    rowView = cachedDescriptionView;
                }
                break;
            }
            case 1:
                // Header rows go through createGroupHeader with convertView, unlike the content
                // rows, which always inflate fresh.
                rowView = createGroupHeader(ResourceText.label(context, R.string.label_core_details), convertView, parent, inflater);
                inflater.inflate(R.layout.row_group_header, parent, false);
                break;
            case 2: {
                rowView = inflater.inflate(R.layout.row_group_simple_layout, parent, false);
                final TextView titleTextView = (TextView) rowView.findViewById(R.id.title);
                titleTextView.setText(R.string.title_roure_sections);
                final ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
                imageView.setImageDrawable(new CircleIconDrawable(getContext(), "git_branch"));
                rowView.setBackgroundColor(listingBackgroundColor);
                titleTextView.setTextColor(listingTextColor);
                break;
            }
            case 3: {
                    rowView = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
                    final TextView textView1 = (TextView) rowView.findViewById(R.id.title);
                    textView1.setText(ResourceText.label(context, R.string.label_start));
                    final TextView textView2 = (TextView) rowView.findViewById(R.id.value);
                    // With no start item the value is set to an empty string, so getName is only
                    // called on a real item.
                    final ReferenceItem startItem = route.getStart();
                    if (startItem != null) {
                        textView2.setText(startItem.getName());
                    } else {
                        textView2.setText("");
                    }

                    final ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
                    imageView.setImageDrawable(new CircleIconDrawable(getContext(), "start"));

                    rowView.setBackgroundColor(listingBackgroundColor);
                    textView1.setTextColor(listingTextColor);
                    textView2.setTextColor(listingTextColor);
                }
                break;
            case 4: {
                    rowView = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
                    final TextView textView1 = (TextView) rowView.findViewById(R.id.title);
                    // Appends ":" to the plain string itself, where rows 3 and 5 build their
                    // titles through ResourceText.label.
                    textView1.setText(context.getString(R.string.label_finish) + ":");
                    final TextView textView2 = (TextView) rowView.findViewById(R.id.value);
                    final ReferenceItem finishItem = route.getFinish();
                    if (finishItem != null) {
                        textView2.setText(finishItem.getName());
                    } else {
                        textView2.setText("");
                    }

                    final ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
                    imageView.setImageDrawable(new CircleIconDrawable(getContext(), "finish"));

                    rowView.setBackgroundColor(listingBackgroundColor);
                    textView1.setTextColor(listingTextColor);
                    textView2.setTextColor(listingTextColor);
                }
                break;
            case 5: {
                    rowView = inflater.inflate(R.layout.row_group_flag_layout, parent, false);
                    final TextView titleTextView = (TextView) rowView.findViewById(R.id.title);
                    titleTextView.setText(ResourceText.label(context, R.string.label_flag));
                    final ImageView imageView = (ImageView) rowView.findViewById(R.id.flag);

                    // With no flag, the flag image is cleared to null while the generic "flag"
                    // icon below is still drawn.
                    final Flag flag = route.getFlag();
                    if (flag != null) {
                        imageView.setImageDrawable(new CircleIconDrawable(getContext(), flag.getImage()));
                    } else {
                        imageView.setImageDrawable(null);
                    }

                    final ImageView imageViewIcon = (ImageView) rowView.findViewById(R.id.icon);
                    imageViewIcon.setImageDrawable(new CircleIconDrawable(getContext(), "flag"));

                    rowView.setBackgroundColor(listingBackgroundColor);
                    titleTextView.setTextColor(listingTextColor);
                }
                break;
            case 6: {
                    rowView = inflater.inflate(R.layout.row_group_fav_layout, parent, false);
                    final TextView titleTextView = (TextView) rowView.findViewById(R.id.title);
                    titleTextView.setText(context.getString(R.string.label_favorite) + ":");

                    final ImageView imageViewIcon = (ImageView) rowView.findViewById(R.id.icon);
                    imageViewIcon.setImageDrawable(new CircleIconDrawable(getContext(), "heart"));

                    final CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkBox);
                    // The checked state is set before the listener is attached, so this initial
                    // setChecked does not call setIsFavorite. Only a change made after that writes
                    // to the route.
                    checkBox.setChecked(route.getIsFavorite());
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                            // Writes the new checked state straight into the shared route object.
                            route.setIsFavorite(checked);
                        }
                    });

                    rowView.setBackgroundColor(listingBackgroundColor);
                    titleTextView.setTextColor(listingTextColor);
                }
                break;
            case 7: {
                    rowView = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
                    final TextView textView1 = (TextView) rowView.findViewById(R.id.title);
                    textView1.setText(ResourceText.label(context, R.string.label_type));
                    final TextView textView2 = (TextView) rowView.findViewById(R.id.value);
                    final ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

                    // With no type, the value is blank and the icon is drawn from an empty name.
                    final UserType userType = route.getType();
                    if (userType != null) {
                        textView2.setText(userType.getName());
                        imageView.setImageDrawable(new CircleIconDrawable(getContext(), userType.getImage()));

                    } else {
                        textView2.setText("");
                        imageView.setImageDrawable(new CircleIconDrawable(getContext(),""));
                    }

                    rowView.setBackgroundColor(listingBackgroundColor);
                    textView1.setTextColor(listingTextColor);
                    textView2.setTextColor(listingTextColor);
                }
                break;
            case 8: {
                    rowView = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
                    final TextView textView1 = (TextView) rowView.findViewById(R.id.title);
                    textView1.setText(ResourceText.label(context, R.string.label_regions));
                    final TextView textView2 = (TextView) rowView.findViewById(R.id.value);
                    // The route builds the regions text itself, using the context.
                    textView2.setText(route.getRegionsInfo(context));

                    final ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
                    imageView.setImageDrawable(new CircleIconDrawable(getContext(), "forrst"));

                    rowView.setBackgroundColor(listingBackgroundColor);
                    textView1.setTextColor(listingTextColor);
                    textView2.setTextColor(listingTextColor);
                }
                break;

            case 9: {
                // The first header is passed as the convert view of the second call, so the second
                // createGroupHeader works on what the first one returned.
                rowView = createGroupHeader("", convertView, parent, inflater);
                rowView = createGroupHeader("", rowView, parent, inflater);
                inflater.inflate(R.layout.row_group_header, parent, false);
                break;
            }

            case 10:
                rowView = inflater.inflate(R.layout.row_group_simple_layout,parent,false);
                final TextView textView = (TextView) rowView.findViewById(R.id.title);
                textView.setText(ResourceText.label(context, R.string.title_elevation_profile));

                final ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
                imageView.setImageDrawable(new CircleIconDrawable(getContext(),"elevation"));

                rowView.setBackgroundColor(listingBackgroundColor);
                textView.setTextColor(listingTextColor);
                break;

            case 11:
                rowView = inflater.inflate(R.layout.row_group_simple_layout,parent,false);
                final TextView textView1 = (TextView) rowView.findViewById(R.id.title);
                textView1.setText(ResourceText.label(context, R.string.label_view_on_map));

                final ImageView imageView1 = (ImageView) rowView.findViewById(R.id.icon);
                imageView1.setImageDrawable(new CircleIconDrawable(getContext(),"globe"));

                rowView.setBackgroundColor(listingBackgroundColor);
                textView1.setTextColor(listingTextColor);
                break;

            case 12 :
                rowView = createGroupHeader(ResourceText.label(context,R.string.title_route_summary), convertView, parent,inflater);
                inflater.inflate(R.layout.row_group_header,parent,false);
                break;
            case 13:
                rowView = inflater.inflate(R.layout.row_group_no_image_layout,parent,false);
                final TextView textV = (TextView) rowView.findViewById(R.id.title);
                textV.setText(context.getString(R.string.label_distance_total) + ":");
                final TextView textVal = (TextView) rowView.findViewById(R.id.value);
                // Total distance uses the short distance format, as do the stage average and the
                // longest and shortest stage. Ascent and descent use formatDistance instead.
                textVal.setText(UnitFormatter.formatDistanceShort(getContext(), route.getDistance()));

                rowView.setBackgroundColor(listingBackgroundColor);
                textV.setTextColor(listingTextColor);
                textVal.setTextColor(listingTextColor);
                break;

            case 14:
                rowView = inflater.inflate(R.layout.row_group_no_image_layout,parent,false);
                final TextView textVSD = (TextView) rowView.findViewById(R.id.title);
                textVSD.setText(ResourceText.label(getContext(), R.string.label_stages_count));
                final TextView textValSD = (TextView) rowView.findViewById(R.id.value);
                // Counts the route's stages at draw time, for example 5 stages give the formatted
                // integer 5.
                textValSD.setText(UnitFormatter.formatInteger(route.getStages().size()));

                rowView.setBackgroundColor(listingBackgroundColor);
                textVSD.setTextColor(listingTextColor);
                textValSD.setTextColor(listingTextColor);
                break;

            case 15:
                rowView = inflater.inflate(R.layout.row_group_no_image_layout,parent,false);
                final TextView textVSDST = (TextView) rowView.findViewById(R.id.title);
                textVSDST.setText(ResourceText.label(context, R.string.label_distance_stage_average));
                final TextView textValSDST = (TextView) rowView.findViewById(R.id.value);
                // The average stage distance comes already computed from the route and is only
                // formatted here.
                textValSDST.setText(UnitFormatter.formatDistanceShort(getContext(), route.getDistanceAverageStage()));

                rowView.setBackgroundColor(listingBackgroundColor);
                textVSDST.setTextColor(listingTextColor);
                textValSDST.setTextColor(listingTextColor);
                break;

            case 16:
                rowView = inflater.inflate(R.layout.row_group_no_image_layout,parent,false);
                final TextView textVSDAT = (TextView) rowView.findViewById(R.id.title);
                textVSDAT.setText(ResourceText.label(context,R.string.label_ascent_total));
                final TextView textValSDAT = (TextView) rowView.findViewById(R.id.value);
                textValSDAT.setText(UnitFormatter.formatDistance(getContext(), route.getAscend()));

                rowView.setBackgroundColor(listingBackgroundColor);
                textVSDAT.setTextColor(listingTextColor);
                textValSDAT.setTextColor(listingTextColor);
                break;

            case 17:
                rowView = inflater.inflate(R.layout.row_group_no_image_layout,parent,false);
                final TextView textVSDDT = (TextView) rowView.findViewById(R.id.title);
                textVSDDT.setText(context.getString(R.string.label_descent_total) + ":");
                final TextView textValSDDT = (TextView) rowView.findViewById(R.id.value);
                textValSDDT.setText(UnitFormatter.formatDistance(getContext(), route.getDescend()));

                rowView.setBackgroundColor(listingBackgroundColor);
                textVSDDT.setTextColor(listingTextColor);
                textValSDDT.setTextColor(listingTextColor);
                break;

            case 18:
                rowView = inflater.inflate(R.layout.row_group_no_image_layout,parent,false);
                final TextView textVSLS = (TextView) rowView.findViewById(R.id.title);
                textVSLS.setText(ResourceText.label(context,R.string.label_stage_longest));

                final TextView textValSLS = (TextView) rowView.findViewById(R.id.value);

                // Builds the stage label from pattern_no_N with the formatted stage number, then
                // joins it to the stage distance with " - " under Locale.ENGLISH. For example,
                // label L and distance D give "L - D".
                String longestStage = ResourceText.formatString(context, R.string.pattern_no_N, UnitFormatter.formatInteger(route.getNumberOfMaxStage()));
                textValSLS.setText(String.format(Locale.ENGLISH, "%s - %s", longestStage, UnitFormatter.formatDistanceShort(getContext(), route.getDistanceMaxStage())));

                rowView.setBackgroundColor(listingBackgroundColor);
                textVSLS.setTextColor(listingTextColor);
                textValSLS.setTextColor(listingTextColor);
                break;

            case 19:
                rowView = inflater.inflate(R.layout.row_group_no_image_layout,parent,false);
                final TextView textVSSS = (TextView) rowView.findViewById(R.id.title);
                textVSSS.setText(ResourceText.label(context,R.string.label_stage_sortest));
                final TextView textValSSS = (TextView) rowView.findViewById(R.id.value);
                // Same layout as row 18, but built from the route's minimum-stage number and
                // distance.
                String shortestStage = ResourceText.formatString(context, R.string.pattern_no_N, UnitFormatter.formatInteger(route.getNumberOfMinStage()));
                textValSSS.setText(String.format(Locale.ENGLISH, "%s - %s", shortestStage, UnitFormatter.formatDistanceShort(getContext(), route.getDistanceMinStage())));

                rowView.setBackgroundColor(listingBackgroundColor);
                textVSSS.setTextColor(listingTextColor);
                textValSSS.setTextColor(listingTextColor);
                break;
            case 20:
                rowView = createGroupHeader(ResourceText.label(context,R.string.title_notes),convertView,parent,inflater);
                inflater.inflate(R.layout.row_group_header,parent,false);
                break;
            case 21:
                rowView = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
                final TextView textView_1 = (TextView) rowView.findViewById(R.id.title);
                textView_1.setText(R.string.title_notes_list);

                final TextView textView_2 = (TextView) rowView.findViewById(R.id.value);

                // Locale.ENGLISH keeps the count in ASCII digits inside brackets, for example 4
                // notes give "[4]". The count is fetched through the route on every draw.
                textView_2.setText(String.format(Locale.ENGLISH, "[%d]", route.getNotesCount(getContext())));
                final ImageView imageView_2 = (ImageView) rowView.findViewById(R.id.icon);
                imageView_2.setImageDrawable(new CircleIconDrawable(getContext(), "circle_info"));

                rowView.setBackgroundColor(listingBackgroundColor);
                textView_1.setTextColor(listingTextColor);
                textView_2.setTextColor(listingTextColor);
                break;
        }

        // For a position with no case, this is still convertView, which may be null.
        return rowView;
    }
}
