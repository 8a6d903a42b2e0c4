/*
 * Edits the stored filter for one category and item pair as a sectioned list. loadFilter finds or
 * creates the Filter and flattens it into MapItem rows. Each MapItem field is reused as a code:
 * stage 0 marks a header, order names the section, distance picks a general choice, referenceId
 * holds the linked id or rank, and description is ok_2 for selected entries. toggleItem and the
 * rating icon clicks change storage and then call refresh, which rebuilds every row.
 */
package com.beltevik.trekright.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.adapters.list.RouteAdapter;
import com.beltevik.trekright.helpers.ColorHelper;
import com.beltevik.trekright.helpers.ListRowBuilder;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.classes.MapItem;
import com.beltevik.trekright.helpers.lookup.AttributeRegionTypeHelper;
import com.beltevik.trekright.helpers.lookup.FilterHelper;
import com.beltevik.trekright.helpers.lookup.FlagHelper;
import com.beltevik.trekright.models.pedia.Attribute;
import com.beltevik.trekright.models.pedia.Region;
import com.beltevik.trekright.models.pedia.Type;
import com.beltevik.trekright.models.userdata.Filter;
import com.beltevik.trekright.models.userdata.Flag;

import java.util.ArrayList;
import java.util.List;

public class RouteFilterAdapter extends RouteAdapter {
    /**
     * Context used here for inflation, string lookups and row building.
     */
    private final Context context2;

    /**
     * Filter being edited. loadFilter sets it, and saveFilter, toggleItem, refresh and the rating
     * clicks all read it, so loadFilter must run before any of them.
     */
    public Filter filter;

    public RouteFilterAdapter(Context context) {
        // Starts empty; rows appear only after loadFilter.
        super(context, R.layout.row_route_layout, new ArrayList<Object>());
        context2 = context;
    }

    /**
     * Deletes the current filter through FilterHelper and then reloads. refresh takes the category
     * and item ids from the old object, and loadFilter creates and stores a default filter
     * whenever findFilter returns null. So if the delete removed it, the list comes back with
     * every choice cleared.
     */
    public void saveFilter() {
        FilterHelper.deleteFilter(filter);

        refresh();
    }

    /**
     * Flips the entry at the given position in storage and rebuilds the list. Headers return at
     * once without a refresh. The method returns false in every case, including when something
     * changed.
     */
    public boolean toggleItem(int position) {
        boolean changed = false;
        // The adapter holds plain Objects, so every entry must be a MapItem; loadFilter only ever
        // adds MapItems.
        final MapItem item = (MapItem)getItem(position);

        if(item.stage == 0) return changed;

        // Example: the notes choice has order 0 and distance 3, so its boolean is inverted and the
        // Filter saved. A region row with referenceId 7 flips that region's membership instead.
        switch (item.order){
            case 0:
                //choices
                switch (item.distance){
                    case 0:
                        filter.setIsFavorite(!filter.getIsFavorite());
                        FilterHelper.saveFilter(filter);
                        break;
                    case 1:
                        filter.setIsNearMe(!filter.getIsNearMe());
                        FilterHelper.saveFilter(filter);
                        break;
                    case 2:
                        filter.setIsNearMe5(!filter.getIsNearMe5());
                        FilterHelper.saveFilter(filter);
                        break;
                    case 3:
                        filter.setHasNotes(!filter.getHasNotes());
                        FilterHelper.saveFilter(filter);
                        break;
                }
                break;
            case 1:
                //types
                boolean hasType = FilterHelper.hasFilterType(filter.getId(), item.referenceId);
                // Types, flags, attributes and regions are stored as memberships keyed by filter
                // id and referenceId, so these branches do not call saveFilter.
                FilterHelper.setFilterType(filter.getId(), item.referenceId, !hasType);
                break;
            // Rating rows change nothing here; they are toggled by the click listener on their
            // icon in getView.
            case 2:
                //ratings
                break;
            case 3:
                //flags
                boolean hasFlag = FilterHelper.hasFilterFlag(filter.getId(), item.referenceId);
                FilterHelper.setFilterFlag(filter.getId(), item.referenceId, !hasFlag);
                break;
            case 4:
                //attributes
                boolean hasAttr = FilterHelper.hasFilterAttribute(filter.getId(), item.referenceId);
                FilterHelper.setFilterAttribute(filter.getId(), item.referenceId, !hasAttr);
                break;
            case 5:
                //regions
                boolean hasRegion = FilterHelper.hasFilterRegion(filter.getId(), item.referenceId);
                FilterHelper.setFilterRegion(filter.getId(), item.referenceId, !hasRegion);
                break;
        }

        // Rebuilding rereads every selection mark from storage, so the ok_2 marks follow the new
        // state.
        refresh();

        return false;
    }

    /**
     * Reloads using the category and item ids held by the current filter, which must not be null.
     */
    protected void refresh(){
        loadFilter(filter.getCategoryId(), filter.getItemId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MapItem item = (MapItem) getItem(position);

        LayoutInflater inflater = (LayoutInflater) context2.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View rowView = null;

        // Headers are recognized by stage 0 and built by createHeaderView, which receives the
        // convertView. Entry rows are inflated fresh.
        if(item.stage == 0) {
            rowView = createHeaderView(item.title, convertView, parent, inflater);

        } else {
            switch (item.order){
                case 0:
                    //choices
                    switch (item.distance){
                        case 0:
                            rowView = ListRowBuilder.createGroupSimpleRow(context2, inflater, parent, item.title, item.description);
                            break;
                        case 1:
                            rowView = ListRowBuilder.createGroupSimpleRow(context2, inflater, parent, item.title, item.description);
                            break;
                        case 2:
                            rowView = ListRowBuilder.createGroupSimpleRow(context2, inflater, parent, item.title, item.description);
                            break;
                        case 3:
                            rowView = ListRowBuilder.createGroupSimpleRow(context2, inflater, parent, item.title, item.description);
                            break;
                    }
                    break;
                case 1:
                    //types
                    rowView = ListRowBuilder.createGroupSimpleRow(context2, inflater, parent, item.title, item.description);
                    break;
                case 2:
                    //ratings
                    rowView = inflater.inflate(R.layout.row_group_rating_layout, parent, false);

                    TextView groupTitle = (TextView) rowView.findViewById(R.id.title);

                    groupTitle.setVisibility(View.GONE);

                    RatingBar rating = (RatingBar)rowView.findViewById(R.id.ratingBar);
                    rating.setRating(item.referenceId);
                    rating.setEnabled(false);

                    ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

                    // The icon image is looked up from description, which is ok_2 for a rank in
                    // the filter and empty otherwise.
                    imageView.setImageDrawable(ListRowBuilder.getCachedImage(getContext(), item.description));

                    // Tapping the icon flips this rank in the filter, saves the Filter and
                    // rebuilds the list. item is captured as final, so each click uses the rank of
                    // the row it was created for.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean hasRank = FilterHelper.hasFilterRank(filter.getId(), item.referenceId);
                            FilterHelper.setFilterRank(filter.getId(), item.referenceId, !hasRank);

                            FilterHelper.saveFilter(filter);

                            refresh();
                        }
                    });

                    break;
                case 3:
                    //flags
                    rowView = ListRowBuilder.createGroupTwoImagesRow(context2, inflater, parent, item.title, item.description, item.url, item.kind);
                    break;
                case 4:
                    //attributes
                    rowView = ListRowBuilder.createGroupSimpleRow(context2, inflater, parent, item.title, item.description);
                    break;
                case 5:
                    //regions
                    rowView = ListRowBuilder.createGroupSimpleRow(context2, inflater, parent, item.title, item.description);
                    break;
            }
        }

        return rowView;
    }

    /**
     * Replaces all rows with the filter settings for the given category and item. The adapter is
     * cleared first, the rows are built in a local list, and they are added together at the end.
     */
    public void loadFilter(long category, long id){
        this.clear();

        // A missing filter is created with every general choice off, tied to the category and
        // item, and saved before its id is read below.
        filter  = FilterHelper.findFilter(category, id);

        if(filter == null) {
            filter = new Filter();
            filter.setIsFavorite(false);
            filter.setHasNotes(false);
            filter.setIsActive(false);
            filter.setIsNearMe(false);
            filter.setIsNearMe5(false);
            filter.setIsOnRoute(false);
            filter.setCategoryId(category);
            filter.setItemId(id);

            FilterHelper.saveFilter(filter);
        }

        // Read once and used for every membership lookup below.
        Long filterId = filter.getId();

        List<MapItem> itemsToAdd = new ArrayList<>();

        // Example: an id of -50 or higher gets every section. An id of -51 gets only the general
        // header and its four choices, five rows in all.
        if(id >= -50){
            MapItem generalHeader = new MapItem();
            generalHeader.order = 0;
            generalHeader.stage = 0;
            generalHeader.title = context2.getString(R.string.label_filter_general);

            itemsToAdd.add(generalHeader);

            MapItem favorite = new MapItem();
            favorite.order = 0;
            favorite.stage = 1;
            favorite.distance = 0;
            favorite.title = context2.getString(R.string.label_favorite_is);

            // ok_2 in description marks a selected entry and an empty string an unselected one;
            // every entry row below follows the same rule.
            if(filter.getIsFavorite())
                favorite.description = "ok_2";
            else
                favorite.description = "";

            itemsToAdd.add(favorite);

            MapItem nearMe = new MapItem();
            nearMe.order = 0;
            nearMe.stage = 1;
            nearMe.distance = 1;
            nearMe.title = context2.getString(R.string.label_near_me);

            if(filter.getIsNearMe())
                nearMe.description = "ok_2";
            else
                nearMe.description = "";

            itemsToAdd.add(nearMe);

            MapItem nearMe5 = new MapItem();
            nearMe5.order = 0;
            nearMe5.stage = 1;
            nearMe5.distance = 2;
            // This second near-me choice has the short formatted distance for 5000 appended to its
            // title.
            nearMe5.title = context2.getString(R.string.label_near_me) + " (" + UnitFormatter.formatDistanceShort(context2, 5000d) + ")";

            if(filter.getIsNearMe5())
                nearMe5.description = "ok_2";
            else
                nearMe5.description = "";

            itemsToAdd.add(nearMe5);

            MapItem hasNotes = new MapItem();
            hasNotes.order = 0;
            hasNotes.stage = 1;
            hasNotes.distance = 3;
            hasNotes.title = context2.getString(R.string.label_notes_has);

            if(filter.getHasNotes())
                hasNotes.description = "ok_2";
            else
                hasNotes.description = "";

            itemsToAdd.add(hasNotes);

            // Type, attribute and region sections are added only when their lists are non-empty.
            // The rating and flag headers are always added, even when there are no flags.
            List<Type> types = AttributeRegionTypeHelper.getTypesForCategory(filter.getCategoryId());

            if(types.size() > 0) {
                MapItem typeHeader = new MapItem();
                typeHeader.order = 1;
                typeHeader.stage = 0;
                typeHeader.title = context2.getString(R.string.label_filter_type);

                itemsToAdd.add(typeHeader);

                for (Type type : types) {
                    MapItem item = new MapItem();
                    item.order = 1;
                    item.stage = 1;
                    item.referenceId = type.getId();
                    item.title = type.getName();

                    if (FilterHelper.hasFilterType(filterId, type.getId()))
                        item.description = "ok_2";
                    else
                        item.description = "";

                    itemsToAdd.add(item);
                }
            }

            MapItem rankHeader = new MapItem();
            rankHeader.order = 2;
            rankHeader.stage = 0;
            rankHeader.title = context2.getString(R.string.label_filter_rating);

            itemsToAdd.add(rankHeader);

            // Six rank rows, referenceId 0 through 5, each checked against the filter's stored
            // ranks.
            for (Long i = 0l; i < 6; i++) {
                MapItem rank = new MapItem();
                rank.order = 2;
                rank.stage = 1;
                rank.referenceId = i;

                if(FilterHelper.hasFilterRank(filterId, rank.referenceId))
                    rank.description = "ok_2";
                else
                    rank.description = "";

                itemsToAdd.add(rank);
            }

            MapItem flagHeader = new MapItem();
            flagHeader.order = 3;
            flagHeader.stage = 0;
            flagHeader.title = context2.getString(R.string.label_filter_flag);

            itemsToAdd.add(flagHeader);

            List<Flag> flags = FlagHelper.loadFlags();

            for (Flag flag : flags) {
                MapItem flagItem = new MapItem();
                flagItem.order = 3;
                flagItem.stage = 1;
                flagItem.referenceId = flag.getId();
                flagItem.title = flag.getName();
                flagItem.url =  flag.getImage();

                if(FilterHelper.hasFilterFlag(filterId, flag.getId()))
                    flagItem.description = "ok_2";
                else
                    flagItem.description = "";

                // Flags without a stored color fall back to the ColGridIcon color resource.
                if(flag.getColor() != null)
                    flagItem.kind = ColorHelper.parseColor(getContext(), flag.getColor());
                else
                    flagItem.kind = ColorHelper.getColor(getContext(), R.color.ColGridIcon);

                itemsToAdd.add(flagItem);
            }

            List<Attribute> attributes = AttributeRegionTypeHelper.getAttributesForCategory(filter.getCategoryId());

            if(attributes.size() > 0) {
                MapItem attributeHeader = new MapItem();
                attributeHeader.order = 4;
                attributeHeader.stage = 0;
                attributeHeader.title = getContext().getString(R.string.label_filter_attribute);

                itemsToAdd.add(attributeHeader);

                for (Attribute attr : attributes) {
                    MapItem attrItem = new MapItem();
                    attrItem.order = 4;
                    attrItem.stage = 1;
                    attrItem.referenceId = attr.getId();
                    attrItem.title = attr.getName();

                    if (FilterHelper.hasFilterAttribute(filterId, attr.getId()))
                        attrItem.description = "ok_2";
                    else
                        attrItem.description = "";

                    itemsToAdd.add(attrItem);
                }
            }

            // Regions are not requested per category, unlike types and attributes.
            List<Region> regions = AttributeRegionTypeHelper.getRegions();

            if(regions.size() > 0) {
                MapItem regionHeader = new MapItem();
                regionHeader.order = 5;
                regionHeader.stage = 0;
                regionHeader.title = ResourceText.getText(context2, R.string.label_filter_region);

                itemsToAdd.add(regionHeader);

                for (Region region : regions) {
                    MapItem regionItem = new MapItem();
                    regionItem.order = 5;
                    regionItem.stage = 1;
                    regionItem.referenceId = region.getId();
                    regionItem.title = region.getName();

                    if (FilterHelper.hasFilterRegion(filterId, region.getId()))
                        regionItem.description = "ok_2";
                    else
                        regionItem.description = "";

                    itemsToAdd.add(regionItem);
                }
            }
        } else {
            // Below -50 only the general choices are offered, built the same way as in the branch
            // above.
            MapItem generalHeader = new MapItem();
            generalHeader.order = 0;
            generalHeader.stage = 0;
            generalHeader.title = context2.getString(R.string.label_filter_general);

            itemsToAdd.add(generalHeader);

            MapItem favorite = new MapItem();
            favorite.order = 0;
            favorite.stage = 1;
            favorite.distance = 0;
            favorite.title = context2.getString(R.string.label_favorite_is);

            if(filter.getIsFavorite())
                favorite.description = "ok_2";
            else
                favorite.description = "";

            itemsToAdd.add(favorite);

            MapItem nearMe = new MapItem();
            nearMe.order = 0;
            nearMe.stage = 1;
            nearMe.distance = 1;
            nearMe.title = context2.getString(R.string.label_near_me);

            if(filter.getIsNearMe())
                nearMe.description = "ok_2";
            else
                nearMe.description = "";

            itemsToAdd.add(nearMe);

            MapItem nearMe5 = new MapItem();
            nearMe5.order = 0;
            nearMe5.stage = 1;
            nearMe5.distance = 2;
            nearMe5.title = context2.getString(R.string.label_near_me) + " (" + UnitFormatter.formatDistanceShort(context2, 5000d) + ")";

            if(filter.getIsNearMe5())
                nearMe5.description = "ok_2";
            else
                nearMe5.description = "";

            itemsToAdd.add(nearMe5);

            MapItem hasNotes = new MapItem();
            hasNotes.order = 0;
            hasNotes.stage = 1;
            hasNotes.distance = 3;
            hasNotes.title = context2.getString(R.string.label_notes_has);

            if(filter.getHasNotes())
                hasNotes.description = "ok_2";
            else
                hasNotes.description = "";

            itemsToAdd.add(hasNotes);
        }

        // Rows are added in the order they were built, which is also their display order, so each
        // header directly precedes its entries.
        this.addAll(itemsToAdd);

        this.notifyDataSetChanged();
    }

    public void dispose() {

    }
}
