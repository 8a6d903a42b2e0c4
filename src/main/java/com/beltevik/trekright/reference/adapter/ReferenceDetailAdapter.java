/*
 * Builds the scrolling detail list for a single reference item and turns taps on its rows into
 * navigation. Each adapter item is an Integer row-type code. The constructor lays the rows out in
 * a fixed group order: core details, contacts, trekking stats, attributes, related categories,
 * then notes. It records where each group starts so that later code can work back from a list
 * position to an offset inside its group. getView uses the stored code to pick a row builder,
 * which draws the row for that offset. getFragment uses the same codes and start positions to open
 * a fragment or an activity for the tapped row, so any change to the constructor's layout must be
 * matched in both the row builders and getFragment.
 */
package com.beltevik.trekright.reference.adapter;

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
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.ElevationProfileActivity;
import com.beltevik.trekright.activities.lookups.SelectorFlagActivity;
import com.beltevik.trekright.fragments.category.CategoryListFragment2;
import com.beltevik.trekright.fragments.category.ReferenceItemFragment;
import com.beltevik.trekright.fragments.map.MapTabFragment;
import com.beltevik.trekright.fragments.reference.HelpFragment;
import com.beltevik.trekright.fragments.reference.notes.NotesListFragment;
import com.beltevik.trekright.helpers.ColorHelper;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.WebViewHelper;
import com.beltevik.trekright.helpers.drawable.CircleIconDrawable;
import com.beltevik.trekright.helpers.drawable.IconDrawable;
import com.beltevik.trekright.helpers.lookup.CategoryHelper;
import com.beltevik.trekright.helpers.lookup.NoteHelper;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.pedia.Attribute;
import com.beltevik.trekright.models.pedia.AttributeReference;
import com.beltevik.trekright.models.pedia.Category;
import com.beltevik.trekright.models.pedia.Contact;
import com.beltevik.trekright.models.pedia.Difficulty;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.pedia.Terrain;
import com.beltevik.trekright.models.userdata.Flag;
import com.beltevik.trekright.models.userdata.ItemNote;
import com.beltevik.trekright.models.userdata.ItemNoteDao;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.contacts.GroupHeaderAdapter;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * List adapter whose items are row-type codes rather than data objects. The data for each row is
 * read from the reference item, or from the contact, attribute and category lists, when the row is
 * drawn.
 */
public class ReferenceDetailAdapter extends GroupHeaderAdapter {

    /**
     * Row-type codes stored as adapter items. getView and getFragment switch on the literal
     * numbers 1, 2, 4, 5, 6 and 7, so changing a value here also means changing those case labels.
     */
    private static final Integer TYPE_DETAILS = 1;
    private static final Integer TYPE_CONTACT = 2;
    private static final Integer TYPE_STATS = 4;
    private static final Integer TYPE_ATTRIBUTE = 5;
    private static final Integer TYPE_CATEGORY = 6;
    private static final Integer TYPE_NOTES = 7;

    /**
     * The item whose details are shown. The favorite checkbox and the rating bar write back to it.
     */
    private final ReferenceItem referenceItem;
    /**
     * Contacts in sorted order. Element i is drawn at adapter position contactsPosition + 1 + i.
     */
    private final List<Contact> contacts;
    private final List<AttributeReference> attributes;
    /**
     * Related categories picked by loadCategories. Element i is drawn at adapter position
     * categoriesPosition + 1 + i.
     */
    private final List<Category> categories;
    /**
     * The item's own category, which loadCategories leaves out of the related list.
     */
    private final Category category;

    /**
     * True when the item has non-empty more-info text. The notes group then has three rows instead
     * of two, and notesRow and getFragment use it to choose their offset mapping.
     */
    private boolean hasMoreInfo = false;

    /**
     * Adapter index of each group's header row. The contacts, attributes and categories starts
     * stay null when their list is empty, because no header or rows are added for that group.
     * statsPosition and notesPosition are always set.
     */
    private Integer statsPosition;
    private Integer contactsPosition;
    private Integer attributesPosition;
    private Integer usefulInfoPosition;
    private Integer categoriesPosition;
    private Integer notesPosition;


    /**
     * The order of the add calls below fixes every row position. The nine detail rows come first,
     * so detailsRow and getFragment can treat the adapter position itself as the offset within
     * that group.
     */
    public ReferenceDetailAdapter(Context context, ReferenceItem referenceItem) {
        super(context, referenceItem);
        this.referenceItem = referenceItem;
        this.category = referenceItem.getCategory();

        // one row type entry per list row; each non-empty group gets an extra header row first
        for (int i =0; i < 9; i++)
            add(TYPE_DETAILS);

        // Sorted before any rows are added, so contacts.get(i) lines up with the contact row drawn
        // at offset i + 1 in the group.
        this.contacts = referenceItem.getContacts();
        Collections.sort(contacts, new ContactComparator());

        // The header code is added only before the first contact. With two contacts, the header
        // lands at position 9 and the contacts at 10 and 11. With none, nothing is added and
        // contactsPosition stays null.
        boolean header = false;
        for (Contact item : contacts) {
            if (!header) {
                contactsPosition = getCount();
                add(TYPE_CONTACT);
                header = true;
            }
            add(TYPE_CONTACT);
        }

        // Stats always take nine rows: one header and eight stat lines. With two contacts they
        // cover positions 12 to 20.
        statsPosition = getCount();
        for (int i = 0; i < 9; i++)
            add(TYPE_STATS);

        this.attributes = referenceItem.getAttributesUnHighlighted();

        // Same header-before-first-item pattern as the contacts, so an item with no unhighlighted
        // attributes gets no attributes group.
        header = false;
        for(AttributeReference item: attributes) {
            if (!header) {
                attributesPosition = getCount();
                add(TYPE_ATTRIBUTE);
                header = true;
            }
            add(TYPE_ATTRIBUTE);
        }

        // The list must be filled before the loop below, because one row is added for each entry
        // loadCategories keeps.
        categories = new ArrayList<>();
        loadCategories();

        header = false;
        for (Category item : categories) {
            if (!header) {
                categoriesPosition = getCount();
                add(TYPE_CATEGORY);
                header = true;
            }
            add(TYPE_CATEGORY);
        }

        // Two rows are always added, the header and the notes list. A third row for more info is
        // added only when that text exists.
        notesPosition = getCount();
        add(TYPE_NOTES);
        add(TYPE_NOTES);
        // A null or empty more-info string leaves hasMoreInfo false, so the group keeps only its
        // two rows.
        if (referenceItem.getMoreInfo() != null && !referenceItem.getMoreInfo().isEmpty()) {
            add(TYPE_NOTES);
            hasMoreInfo = true;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Builders inflate fresh rows from this inflater. Only the group headers receive
        // convertView, through createGroupHeader.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The stored row code selects the builder. A code with no matching case returns
        // convertView unchanged.
        switch (getItem(position)) {
            case 1: return detailsRow(position, convertView, parent, inflater);
            case 2: return contactRow(position, convertView, parent, inflater);
            case 3: return usefulInfoRow(position, convertView, parent, inflater);
            case 4: return statsRow(position, convertView, parent, inflater);
            case 5: return attributeRow(position, convertView, parent, inflater);
            case 6: return categoryRow(position, convertView, parent, inflater);
            case 7: return notesRow(position, convertView, parent, inflater);
        }

        return  convertView;
    }


    /**
     * Draws the nine fixed detail rows. Offset 0 is the header; offsets 1 to 8 are type, start,
     * finish, rating, view on map, flag, favorite and regions. getFragment reacts to taps on
     * offsets 4, 5 and 6.
     */
    private View detailsRow(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        View row = convertView;
        switch (position) {
            case 0:
                row = createGroupHeader(context.getString(R.string.label_core_details)+":", convertView, parent, inflater);
                break;
            case 1:
                row = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
                TextView rowDetailTitle = (TextView) row.findViewById(R.id.title);
                rowDetailTitle.setText(ResourceText.label(context, R.string.label_type));
                row.setClickable(false);

                TextView rowDetailValue = (TextView) row.findViewById(R.id.value);
                rowDetailValue.setText(referenceItem.getTypeName());

                ImageView rowDetailImage = (ImageView) row.findViewById(R.id.icon);
                // Falls back to an icon with an empty name when the item has no type or its type
                // has no image.
                if (referenceItem.getType() != null && referenceItem.getType().getImage() != null) {
                    rowDetailImage.setImageDrawable(new CircleIconDrawable(getContext(), referenceItem.getType().getImage()));
                } else {
                    rowDetailImage.setImageDrawable(new CircleIconDrawable(getContext(), ""));
                }

                row.setBackgroundColor(listingBackgroundColor);
                rowDetailTitle.setTextColor(listingTextColor);
                rowDetailValue.setTextColor(listingTextColor);
                break;
            case 2:
                row = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
                TextView rowDetails1Text = (TextView) row.findViewById(R.id.title);
                rowDetails1Text.setText(ResourceText.label(context, R.string.label_start));

                TextView rowDetails1Value = (TextView) row.findViewById(R.id.value);
                // A missing start point shows as empty text rather than failing. The finish row
                // below follows the same rule.
                if (referenceItem.getStart() != null)
                    rowDetails1Value.setText(referenceItem.getStart().getName());
                else
                    rowDetails1Value.setText("");

                ImageView rowDetails1Image = (ImageView) row.findViewById(R.id.icon);
                rowDetails1Image.setImageDrawable(new CircleIconDrawable(getContext(), "star"));

                row.setBackgroundColor(listingBackgroundColor);
                rowDetails1Text.setTextColor(listingTextColor);
                rowDetails1Value.setTextColor(listingTextColor);
                break;
            case 3:
                row = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
                TextView rowDetails2Text = (TextView) row.findViewById(R.id.title);
                rowDetails2Text.setText(context.getString(R.string.label_finish) + ":");

                TextView rowDetails2Value = (TextView) row.findViewById(R.id.value);
                if (referenceItem.getFinish() != null)
                    rowDetails2Value.setText(referenceItem.getFinish().getName());
                else
                    rowDetails2Value.setText("");

                ImageView rowDetails2Image = (ImageView) row.findViewById(R.id.icon);
                rowDetails2Image.setImageDrawable(new CircleIconDrawable(getContext(), "finish"));

                row.setBackgroundColor(listingBackgroundColor);
                rowDetails2Text.setTextColor(listingTextColor);
                rowDetails2Value.setTextColor(listingTextColor);
                break;
            case 4:
                row = inflater.inflate(R.layout.row_group_rating_layout, parent, false);

                TextView rowDetails3Title = (TextView) row.findViewById(R.id.title);
                rowDetails3Title.setText(ResourceText.label(context, R.string.label_rating));

                RatingBar rowDetails3RatingBar = (RatingBar) row.findViewById(R.id.ratingBar);
                // The bar is set from the stored rank before the listener is attached, so setting
                // the initial value does not write back to the item.
                rowDetails3RatingBar.setRating(referenceItem.getRank());
                rowDetails3RatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                        // The float rating is truncated to an int, so 3.5 stars is stored as 3.
                        // notifyDataSetChanged then rebuilds the rows, and the bar is redrawn from
                        // the stored rank.
                        referenceItem.setRank(context, (int) v);
                        notifyDataSetChanged();
                    }
                });

                ImageView rowDetails3Image = (ImageView) row.findViewById(R.id.icon);
                rowDetails3Image.setImageDrawable(new CircleIconDrawable(getContext(), "star"));

                row.setBackgroundColor(listingBackgroundColor);
                rowDetails3Title.setTextColor(listingTextColor);
                break;
            case 5:
                row = inflater.inflate(R.layout.row_group_simple_layout, parent, false);

                TextView rowDetails4Title = (TextView) row.findViewById(R.id.title);
                rowDetails4Title.setText(ResourceText.label(context, R.string.label_view_on_map));


                ImageView rowDetails4Image = (ImageView) row.findViewById(R.id.icon);
                rowDetails4Image.setImageDrawable(new CircleIconDrawable(getContext(), "globe"));

                row.setBackgroundColor(listingBackgroundColor);
                rowDetails4Title.setTextColor(listingTextColor);
                break;

            case 6:
                row = inflater.inflate(R.layout.row_group_flag_layout, parent, false);

                TextView rowFlagTitle = (TextView) row.findViewById(R.id.title);
                rowFlagTitle.setText(ResourceText.label(context, R.string.label_flag));

                ImageView rowFlag = (ImageView) row.findViewById(R.id.flag);
                Flag flag = referenceItem.getFlag();
                // With no flag the image is hidden but keeps its space, so the row layout does not
                // shift.
                if (flag != null) {
                    rowFlag.setVisibility(View.VISIBLE);
                    rowFlag.setImageDrawable(new CircleIconDrawable(getContext(), flag.getImage()));
                } else {
                    rowFlag.setVisibility(View.INVISIBLE);
                }

                ImageView rowFlagImage = (ImageView) row.findViewById(R.id.icon);
                rowFlagImage.setImageDrawable(new CircleIconDrawable(getContext(), "flag"));

                row.setBackgroundColor(listingBackgroundColor);
                rowFlagTitle.setTextColor(listingTextColor);
                break;

            case 7:
                row = inflater.inflate(R.layout.row_group_fav_layout, parent, false);

                TextView rowFavoritedTitle = (TextView) row.findViewById(R.id.title);
                rowFavoritedTitle.setText(ResourceText.label(context, R.string.label_favorite));

                ImageView rowFavorited = (ImageView) row.findViewById(R.id.icon);

                CheckBox rowFavCheckBox = (CheckBox) row.findViewById(R.id.checkBox);
                // The checked state is set before the listener is attached, so showing the current
                // value does not trigger a save.
                rowFavCheckBox.setChecked(referenceItem.getFavorited());
                rowFavCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Each toggle updates the item and saves it immediately.
                        referenceItem.setFavorited(b);
                        ReferenceItemHelper.saveItem(referenceItem);
                    }
                });

                rowFavorited.setImageDrawable(new CircleIconDrawable(getContext(), "heart"));

                row.setBackgroundColor(listingBackgroundColor);
                rowFavoritedTitle.setTextColor(listingTextColor);
                break;

            case 8:
                row = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
                TextView rowRegionTitle = (TextView) row.findViewById(R.id.title);
                rowRegionTitle.setText(ResourceText.label(context, R.string.label_regions));
                row.setClickable(false);

                TextView rowRegionValue = (TextView) row.findViewById(R.id.value);
                // The region text is computed by the item from the context, not stored on this
                // adapter.
                rowRegionValue.setText(referenceItem.getRegionsInfo(getContext()));

                ImageView rowRegionImage = (ImageView) row.findViewById(R.id.icon);
                rowRegionImage.setImageDrawable(new CircleIconDrawable(getContext(), "forrst"));

                row.setBackgroundColor(listingBackgroundColor);
                rowRegionTitle.setTextColor(listingTextColor);
                rowRegionValue.setTextColor(listingTextColor);
                break;
        }
        return row;
    }

    /**
     * Subtracts statsPosition to get the offset within the stats group. Offset 0 is the header;
     * offsets 1 to 8 are on-route, distance, ascent, descent, elevation profile, terrain,
     * difficulty and duration.
     */
    private View statsRow(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        View row = convertView;
        switch (position - statsPosition) {
            case 0:
                row = createGroupHeader(ResourceText.label(context, R.string.label_trekking),
                        convertView, parent, inflater);
                break;
            case 1:
                row = inflater.inflate(R.layout.row_group_flag_layout, parent, false);

                TextView rowRouteOnTitle = (TextView) row.findViewById(R.id.title);
                rowRouteOnTitle.setText(ResourceText.label(context, R.string.label_route_on));

                ImageView rowRouteOnImage = (ImageView) row.findViewById(R.id.icon);
                ImageView rowRouteOnOkay = (ImageView) row.findViewById(R.id.flag);

                // Reads the shared static route from RouteTracker. The tick appears only when a
                // route is active and the item lies on it.
                Route route = RouteTracker.route;
                if (route != null && referenceItem.getOnRoute(route)) {
                    rowRouteOnOkay.setImageDrawable(new CircleIconDrawable(getContext(), "ok_2"));
                } else {
                    // Clears any drawable, so a row without a route shows no tick.
                    rowRouteOnOkay.setImageDrawable(null);
                }

                rowRouteOnImage.setImageDrawable(new CircleIconDrawable(getContext(), "road"));

                row.setBackgroundColor(listingBackgroundColor);
                rowRouteOnTitle.setTextColor(listingTextColor);
                break;

            case 2:
                row = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
                TextView rowStatDistance = (TextView) row.findViewById(R.id.title);
                rowStatDistance.setText(context.getString(R.string.label_distance)+":");

                TextView rowStatDistanceValue = (TextView) row.findViewById(R.id.value);
                // Distance uses the short formatter, while ascent and descent below use
                // formatDistance.
                rowStatDistanceValue.setText(UnitFormatter.formatDistanceShort(
                        getContext(), referenceItem.getDistance()));

                ImageView rowStatDistanceIcon = (ImageView) row.findViewById(R.id.icon);
                rowStatDistanceIcon.setImageDrawable(new CircleIconDrawable(getContext(), "shoe_steps"));

                row.setBackgroundColor(listingBackgroundColor);
                rowStatDistance.setTextColor(listingTextColor);
                rowStatDistanceValue.setTextColor(listingTextColor);
                break;
            case 3:
                row = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
                TextView rowStatAcent = (TextView) row.findViewById(R.id.title);
                rowStatAcent.setText(ResourceText.label(context, R.string.label_ascent_total));

                TextView rowStatAcentValue = (TextView) row.findViewById(R.id.value);
                rowStatAcentValue.setText(UnitFormatter.formatDistance(getContext(), referenceItem.getAscent()));

                ImageView rowStatAcentIcon = (ImageView) row.findViewById(R.id.icon);
                rowStatAcentIcon.setImageDrawable(new CircleIconDrawable(getContext(), "ascent"));

                row.setBackgroundColor(listingBackgroundColor);
                rowStatAcent.setTextColor(listingTextColor);
                rowStatAcentValue.setTextColor(listingTextColor);
                break;
            case 4:
                row = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
                TextView rowStatDescent = (TextView) row.findViewById(R.id.title);
                rowStatDescent.setText(context.getString(R.string.label_descent_total)+":");

                TextView rowStatDescentValue = (TextView) row.findViewById(R.id.value);
                rowStatDescentValue.setText(UnitFormatter.formatDistance(getContext(), referenceItem.getDescent()));

                ImageView rowStatDescentIcon = (ImageView) row.findViewById(R.id.icon);
                rowStatDescentIcon.setImageDrawable(new CircleIconDrawable(getContext(), "descent"));

                row.setBackgroundColor(listingBackgroundColor);
                rowStatDescent.setTextColor(listingTextColor);
                rowStatDescentValue.setTextColor(listingTextColor);

                break;
            case 5:
                row = inflater.inflate(R.layout.row_group_simple_layout, parent, false);
                // The elevation-profile row has no value field. A tap on it, offset 5 here, opens
                // ElevationProfileActivity in getFragment.
                TextView rowStatElevTitle = (TextView) row.findViewById(R.id.title);
                rowStatElevTitle.setText(ResourceText.label(context, R.string.title_elevation_profile));

                ImageView rowStatElevIcon = (ImageView) row.findViewById(R.id.icon);
                rowStatElevIcon.setImageDrawable(new CircleIconDrawable(getContext(), "elevation"));

                row.setBackgroundColor(listingBackgroundColor);
                rowStatElevTitle.setTextColor(listingTextColor);

                break;

            case 6:
                row = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);

                TextView rowStatTerrain = (TextView) row.findViewById(R.id.title);
                rowStatTerrain.setText(ResourceText.label(context, R.string.label_terrain));

                TextView rowStatTerrainValue = (TextView) row.findViewById(R.id.value);
                // Terrain and difficulty fall back to empty text when the item has none.
                Terrain terrain = referenceItem.getTerrain();
                if (terrain != null)
                    rowStatTerrainValue.setText(terrain.getName());
                else
                    rowStatTerrainValue.setText("");

                ImageView rowStatTerrainIcon = (ImageView) row.findViewById(R.id.icon);
                rowStatTerrainIcon.setImageDrawable(new CircleIconDrawable(getContext(), "terrain"));

                row.setBackgroundColor(listingBackgroundColor);
                rowStatTerrain.setTextColor(listingTextColor);
                rowStatTerrainValue.setTextColor(listingTextColor);
                break;
            case 7:
                row = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
                TextView rowStatDifficulty = (TextView) row.findViewById(R.id.title);
                rowStatDifficulty.setText(context.getString(R.string.label_difficulty)+":");

                TextView rowStatDifficultyValue = (TextView) row.findViewById(R.id.value);
                Difficulty difficulty = referenceItem.getDifficulty();
                if (difficulty != null)
                    rowStatDifficultyValue.setText(difficulty.getName());
                else
                    rowStatDifficultyValue.setText("");

                ImageView rowStatDifficultyIcon = (ImageView) row.findViewById(R.id.icon);
                rowStatDifficultyIcon.setImageDrawable(new CircleIconDrawable(getContext(), "electricity"));

                row.setBackgroundColor(listingBackgroundColor);
                rowStatDifficulty.setTextColor(listingTextColor);
                rowStatDifficultyValue.setTextColor(listingTextColor);
                break;

            case 8:
                row = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);

                TextView rowStatDuration = (TextView) row.findViewById(R.id.title);
                rowStatDuration.setText(ResourceText.label(context, R.string.label_duration_estimated));

                TextView rowStatDurationValue = (TextView) row.findViewById(R.id.value);
                // The estimated duration is formatted as hours by UnitFormatter.
                rowStatDurationValue.setText(UnitFormatter.formatHours(context, referenceItem.getDuration()));


                ImageView rowStatDurationIcon = (ImageView) row.findViewById(R.id.icon);
                rowStatDurationIcon.setImageDrawable(new CircleIconDrawable(getContext(), "clock"));

                row.setBackgroundColor(listingBackgroundColor);
                rowStatDuration.setTextColor(listingTextColor);
                rowStatDurationValue.setTextColor(listingTextColor);
                break;
        }
        return row;
    }

    /**
     * Reached only for code-2 rows, which exist only when contacts were added, so contactsPosition
     * is set whenever this runs.
     */
    private View contactRow(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        View row = null;
        switch (position - contactsPosition) {
            case 0: row = createGroupHeader(ResourceText.label(context, R.string.label_contact), convertView, parent, inflater);
                break;
            default:
                // Subtracting one skips the header. With contactsPosition 9, position 11 gives
                // offset 2 and draws contacts.get(1).
                Contact item = contacts.get((position - contactsPosition) - 1);
                // A contact of type 5 has its name rendered as HTML in a WebView. Every other type
                // is shown as a type label with the name as its value.
                if (item.getType() != 5) {
                    row = inflater.inflate(R.layout.row_contact_layout, parent, false);
                    TextView rowTextView = (TextView) row.findViewById(R.id.title);
                    rowTextView.setText(item.getTypeName(this.context));

                    TextView rowTextValue = (TextView) row.findViewById(R.id.value);
                    rowTextValue.setText(item.getName());

                    row.setBackgroundColor(listingBackgroundColor);
                    rowTextView.setTextColor(listingTextColor);
                    rowTextValue.setTextColor(listingTextColor);
                    // The link color is set to match the text color, so any links in the value use
                    // the listing text color.
                    rowTextValue.setLinkTextColor(listingTextColor);
                } else {
                    row = inflater.inflate(R.layout.row_group_html_layout, parent, false);
                    WebView webView = (WebView) row.findViewById(R.id.webView);
                    // The HTML is loaded through WebViewHelper using the adapter's fragment.
                    WebViewHelper.loadHtmlFragment(fragment, webView, item.getName());
                    webView.setBackgroundColor(narrativeBackgroundColor);
                    row.setBackgroundColor(defaultBackgroundColor);
                }
                break;
        }
        return row;
    }

    /**
     * Offset 0 is the header. Any other offset draws the attribute wrapped by the matching
     * AttributeReference, at index offset minus 1, as a name with its icon.
     */
    private View attributeRow(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        View row = null;
        switch (position - attributesPosition) {
            case 0: row = createGroupHeader(ResourceText.label(context, R.string.label_attributes), convertView, parent, inflater);
                break;
            default:
                Attribute item = attributes.get((position - attributesPosition) - 1).getAttribute();
                row = inflater.inflate(R.layout.row_group_simple_layout, parent, false);
                TextView rowTextView = (TextView) row.findViewById(R.id.title);
                rowTextView.setText(item.getName());

                ImageView rowImageView = (ImageView) row.findViewById(R.id.icon);
                rowImageView.setImageDrawable(new CircleIconDrawable(getContext(), item.getImage()));

                row.setBackgroundColor(listingBackgroundColor);
                rowTextView.setTextColor(listingTextColor);
                break;
        }
        return row;
    }

    /**
     * Offset 0 from usefulInfoPosition is the header. Any other offset loads the item's
     * useful-info HTML into a WebView.
     */
    private View usefulInfoRow(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        View row = null;
        switch (position - usefulInfoPosition) {
            case 0: row = createGroupHeader(ResourceText.label(context, R.string.label_useful_details), convertView, parent, inflater);
                break;
            default:
                row = inflater.inflate(R.layout.row_group_html_layout, parent, false);
                WebView webView = (WebView) row.findViewById(R.id.webView);
                WebViewHelper.loadHtmlFragment(fragment, webView, referenceItem.getUsefulInfo(getContext()));
                webView.setBackgroundColor(narrativeBackgroundColor);
                row.setBackgroundColor(defaultBackgroundColor);
                break;
        }
        return row;
    }

    /**
     * Offset 0 is the resources header. Offset n draws categories.get(n - 1), with the category
     * icon on the left and a count badge in the flag slot.
     */
    private View categoryRow(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        View row = null;

        int index = position - categoriesPosition;
        switch (index) {
            case 0: row = createGroupHeader(ResourceText.label(context, R.string.lable_resources), convertView, parent, inflater);
                break;
            default:
                Category item = categories.get(index - 1);
                row = inflater.inflate(R.layout.row_group_flag_layout, parent, false);
                TextView rowCategoryTitle = (TextView) row.findViewById(R.id.title);
                rowCategoryTitle.setText(item.getNames());

                // Locale.ENGLISH keeps the digits ASCII in every device locale; a category with 3
                // linked resources gives "3".
                String value = String.format(Locale.ENGLISH, "%d",
                        referenceItem.getResources(item).size());

                ImageView rowCategoryImage = (ImageView) row.findViewById(R.id.icon);
                // The category's stored color string is parsed through ColorHelper, then used to
                // tint its circle icon.
                int color = ColorHelper.parseColor(getContext(), item.getColor());
                rowCategoryImage.setImageDrawable(new CircleIconDrawable(getContext(), item.getImage(), color));

                ImageView rowCategoryCount = (ImageView) row.findViewById(R.id.flag);
                // The count text is drawn as an icon using the grid-icon color and white.
                rowCategoryCount.setImageDrawable(new IconDrawable(context, value, R.color.ColGridIcon, R.color.WHITE));

                row.setBackgroundColor(listingBackgroundColor);
                rowCategoryTitle.setTextColor(listingTextColor);
                break;
        }
        return row;
    }

    /**
     * The row layout depends on hasMoreInfo. With more info, offset 0 is the header, 1 is more
     * info and 2 is the notes list. Without it, 0 is the header and 1 is the notes list.
     */
    private View notesRow(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        View row = null;

        int index = position - notesPosition;
        // Offsets 1 and 2 are matched explicitly, and the default branch draws the header for
        // offset 0.
        if (hasMoreInfo) {
            switch (index) {
                case 1: row = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
                    TextView rowText = (TextView) row.findViewById(R.id.title);
                    rowText.setText(getContext().getString(R.string.title_more_info));

                    TextView rowTextValue = (TextView) row.findViewById(R.id.value);
                    rowTextValue.setText("");

                    ImageView rowImage = (ImageView) row.findViewById(R.id.icon);
                    rowImage.setImageDrawable(new CircleIconDrawable(getContext(), "circle_info"));

                    row.setBackgroundColor(listingBackgroundColor);
                    rowText.setTextColor(listingTextColor);
                    rowTextValue.setTextColor(listingTextColor);
                    break;
                case 2: row = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
                    TextView rowNotesText = (TextView) row.findViewById(R.id.title);
                    rowNotesText.setText(R.string.title_notes_list);

                    TextView rowNotesValue = (TextView) row.findViewById(R.id.value);
                    // The count is read from the item each time the row is drawn. Zero shows
                    // nothing and 4 shows "[4]".
                    long total = referenceItem.getNotesCount();
                    if (total == 0)
                        rowNotesValue.setText("");
                    else
                        rowNotesValue.setText(String.format("[%d]", total));

                    ImageView rowNotesImage = (ImageView) row.findViewById(R.id.icon);
                    rowNotesImage.setImageDrawable(new CircleIconDrawable(getContext(), "notes"));

                    row.setBackgroundColor(listingBackgroundColor);
                    rowNotesText.setTextColor(listingTextColor);
                    rowNotesValue.setTextColor(listingTextColor);
                    break;
                default: row = createGroupHeader(ResourceText.label(context, R.string.title_notes), convertView, parent, inflater);
                    break;
            }
        } else {
            // The branch without more info has only the notes-list row at offset 1, with the
            // header as the default.
            switch (index) {
                case 1: row = inflater.inflate(R.layout.row_group_type_img_text_layout, parent, false);
                    TextView rowNotesText = (TextView) row.findViewById(R.id.title);
                    rowNotesText.setText(R.string.title_notes_list);

                    TextView rowNotesValue = (TextView) row.findViewById(R.id.value);
                    long total = referenceItem.getNotesCount();
                    if (total == 0)
                        rowNotesValue.setText("");
                    else
                        rowNotesValue.setText(String.format("[%d]", total));

                    ImageView rowNotesImage = (ImageView) row.findViewById(R.id.icon);
                    rowNotesImage.setImageDrawable(new CircleIconDrawable(getContext(), "notes"));

                    row.setBackgroundColor(listingBackgroundColor);
                    rowNotesText.setTextColor(listingTextColor);
                    rowNotesValue.setTextColor(listingTextColor);
                    break;
                default: row = createGroupHeader(ResourceText.label(context, R.string.title_notes), convertView, parent, inflater);
                    break;
            }
        }

        return row;
    }

    /**
     * Clears the list first, so calling it again rebuilds it rather than appending duplicates.
     */
    private void loadCategories() {
        categories.clear();

        // The item must have a category, because its id is read for every candidate.
        List<Category> allCategories = CategoryHelper.getAllCategories();
        for(Category item: allCategories) {
            // Keeps a category only when it is not the item's own and the item has at least one
            // resource in it, so every kept category has a non-zero badge.
            if (item.getId().compareTo(category.getId()) != 0 &&
                    referenceItem.getResources(item).size() > 0) {
                categories.add(item);
            }
        }
    }

    /**
     * Maps a tapped row to a fragment to show. It returns null when nothing should be pushed,
     * including when it has already started an activity or pushed a fragment itself.
     */
    @Override
    public Fragment getFragment(int position) {
        // the given position is one ahead of the adapter item index
        int index = position - 1;
        // The type code at the adjusted index picks the group, and each case then works out the
        // offset within that group.
        int type = getItem(index);

        switch (type) {
            case 1:
                // The detail offsets equal the index because details start at 0. Offset 4 is the
                // rating row and returns null at once.
                if (index == 4) {
                    return null;
                } else if (index == 6) {
                    // The adapter's context must be an Activity for this cast and the one in the
                    // stats case.
                    Activity activity = ((Activity) getContext());
                    Flag flag = referenceItem.getFlag();
                    Intent intent = new Intent(activity, SelectorFlagActivity.class);
                    // Passes 0 as flag_id when the item has no flag yet.
                    if (flag != null)
                        intent.putExtra("flag_id", flag.getId());
                    else
                        intent.putExtra("flag_id", 0);
                    // The chosen flag comes back through the activity's onActivityResult with
                    // request code 1001. This method itself returns null after the break.
                    activity.startActivityForResult(intent, 1001);
                } else if (index == 5) {
                    // The view-on-map row pushes a map fragment directly through
                    // FragmentNavigator, so the method still returns null.
                    MapTabFragment fragment = MapTabFragment.newInstance(context, referenceItem.getId(), 3);
                    FragmentNavigator.pushFragment(context, fragment);
                }

                break;
            case 4:
                // Converts to a stats offset, minus one more. With statsPosition 12, index 17
                // gives 4, which is offset 5, the elevation-profile row.
                index = index - statsPosition - 1;
                if (index == 4) {
                    Activity activity = ((Activity) getContext());
                    Intent intent = new Intent(activity, ElevationProfileActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("id", referenceItem.getId());
                    activity.startActivity(intent);
                }
                break;

            case 6:
                // Offset 1 maps to list index 0. The bounds check turns a tap on the header, which
                // gives -1, into a null result.
                int categoryIndex = index - categoriesPosition - 1;
                if (categoryIndex >= 0 && categoryIndex < categories.size()) {
                    Category categoryItem = categories.get(categoryIndex);
                    Fragment frag;
                    int itemCount = referenceItem.getResources(categoryItem).size();
                    // With more than one resource, a category list scoped to this item as parent
                    // is shown.
                    if (itemCount > 1) {
                        frag = CategoryListFragment2.createWithParent(categoryItem.getId(), referenceItem.getId());
                    } else {
                        // loadCategories kept only categories with at least one resource, so this
                        // branch expects exactly one and opens that item directly.
                        ReferenceItem ref = referenceItem.getResources(categoryItem).get(0);
                        frag = ReferenceItemFragment.newInstance(ref.getId());
                    }
                    return frag;
                }
                break;

            case 7:
                // Shifted down by one so that notesIndex -1 is the header.
                int notesIndex = index - notesPosition - 1;
                if (hasMoreInfo) {
                    // With more info present, notesIndex 1 is the notes-list row. Every other
                    // offset in the group, including the more-info row at notesIndex 0, opens a
                    // HelpFragment with the more-info text.
                    if (notesIndex == 1) {
                        NotesListFragment notesFragment = NotesListFragment.newForReference(context, referenceItem.getId(), -1L, -1L);
                        // The fragment is given a greenDAO query limited to notes whose
                        // ReferenceId equals this item's id.
                        QueryBuilder<ItemNote> query = NoteHelper.getItemNoteDao().queryBuilder();
                        query.where(ItemNoteDao.Properties.ReferenceId.eq(referenceItem.getId()));
                        notesFragment.setQueryBuilder(query);
                        return notesFragment;
                    } else {
                        Fragment frag = HelpFragment.newForBody(referenceItem.getMoreInfo(), getContext().getString(R.string.title_more_info));
                        return frag;
                    }
                } else {
                    // Without more info, the notes list sits at notesIndex 0, directly after the
                    // header.
                    if (notesIndex == 0) {
                        NotesListFragment notesFragment = NotesListFragment.newForReference(context, referenceItem.getId(), -1L, -1L);
                        QueryBuilder<ItemNote> query = NoteHelper.getItemNoteDao().queryBuilder();
                        query.where(ItemNoteDao.Properties.ReferenceId.eq(referenceItem.getId()));
                        notesFragment.setQueryBuilder(query);
                        return notesFragment;
                    }
                }
                break;
        }
        // Reached for any row whose tap has no fragment to show.
        return null;
    }

}
