/*
 * Builds the rows of a map filter list from map metadata. The constructor collects the distinct
 * types, regions and comma-separated keywords into sorted sets. buildRows then emits a Recommended
 * row, followed by a labelled group for each set. Every value row carries its map count in url as
 * "[n]", and "ok_2" in description when the value is among the active filters. Toggling the
 * Recommended row flips filters.showRecommended before the base toggle runs.
 */
package com.beltevik.trekright.maplist.filter;

import android.content.Context;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.Lists.FilterAdapter;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.classes.MapItem;
import com.beltevik.trekright.models.Maps.MapMetadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public final class MapFilterList extends FilterAdapter {

	/**
	 * TreeSet keeps each value once and in natural String order, so rows appear sorted and are
	 * distinct case-sensitively.
	 */
	TreeSet<String> types = new TreeSet<String>();
	TreeSet<String> regions = new TreeSet<String>();
	TreeSet<String> keywords = new TreeSet<String>();

	List<MapMetadata> metadata;

	public MapFilterList(Context context, List<MapMetadata> metadata, String itemId) {
		super(context, itemId);

		this.metadata = metadata;
		collectFilterValues();
	}
	
	private MapItem createRecommendedItem() {
		MapItem item = new MapItem();
		item.order = 0;
		item.stage = 100;
		item.distance = 0;
		item.title = "Recommended";
		if (this.filters.showRecommended)
			item.description = "ok_2";
		else
			item.description = "";
		return item;
	}

	@Override
	public boolean toggleItem(int position) {
        MapItem item = (MapItem) getItem(position);
		// Stage 100 is set only on the Recommended row, so this check identifies it; the base
		// toggleItem still runs afterwards.
		if (item.stage == 100) { // Recommended item
			this.filters.showRecommended = !this.filters.showRecommended;
			super.refresh();
		}
		return super.toggleItem(position);
	}
	
	/**
	 * Counts maps whose type equals name exactly by compareTo; maps with no type are skipped.
	 */
	private int countByType(String name) {
		int count = 0;
		for (MapMetadata map: metadata) {
			if (map.getType() != null)
				if (map.getType().compareTo(name) == 0)
					count++;
		}
		return count;
	}
	
	private int countByRegion(String name) {
		int count = 0;
		for (MapMetadata map: metadata)
			if (map.getRegion() != null)
				if (map.getRegion().compareTo(name) == 0)
					count++;
		return count;
	}
	
	private int countByKeyword(String keyword) {
		int count = 0;
		for (MapMetadata map: metadata)
			if (map.getKeywords() != null)
				if (Arrays.asList(map.getKeywords().split("\\s*,\\s*")).contains(keyword))
					count++;
		return count;
	}

	@Override
	protected List<Object> buildRows() {
		List<Object> list = new ArrayList<Object>();
		
		// Inserting at index 0 of the empty list puts the Recommended row first every time.
		list.add(0, createRecommendedItem());
		
		list.add(createRow(0, 0,	context.getString(R.string.label_filter_type)));
		for (String name : types) {
			MapItem item = new MapItem();
			// order and stage are 1, 2 and 3 for types, regions and keywords, keeping the groups
			// apart from the stage 100 Recommended row.
			item.order = 1;
			item.stage = 1;
			item.title = name;
			item.url = String.format(Locale.ENGLISH, "[%d]", countByType(name));
			if (filters.types.contains(name))
				item.description = "ok_2";
			else
				item.description = "";
			list.add(item);
		}
		
		list.add(createRow(0, 1, ResourceText.getText(context, R.string.label_filter_region)));
		for (String name : regions) {
			MapItem item = new MapItem();
			item.order = 2;
			item.stage = 2;
			item.title = name;
			item.url = String.format(Locale.ENGLISH, "[%d]", countByRegion(name));
			if (filters.regions.contains(name))
				item.description = "ok_2";
			else
				item.description = "";
			list.add(item);
		}
		
		list.add(createRow(0, 2, ResourceText.getText(context, R.string.label_filter_keyword)));
		for (String name : keywords) {
			MapItem item = new MapItem();
			item.order = 3;
			item.stage = 3;
			item.title = name;
			item.url = String.format(Locale.ENGLISH, "[%d]", countByKeyword(name));
			if (filters.keywords.contains(name))
				item.description = "ok_2";
			else
				item.description = "";
			list.add(item);
		}

		return list;
	}

    void collectFilterValues() {
        for(MapMetadata m: metadata) {
            if (m.getType() != null && m.getType().length() > 0) {
                types.add(m.getType());
            }
            if (m.getRegion() != null && m.getRegion().length() > 0) {
                regions.add(m.getRegion());
            }
            if (m.getKeywords() != null && m.getKeywords().length() > 0) {
                String keywords = m.getKeywords();
                // The pattern also drops spaces around each comma, so "hiking , winter" gives
                // "hiking" and "winter"; spaces at the very start or end of the whole string stay.
                String[] words = keywords.split("\\s*,\\s*");
                Collections.addAll(this.keywords, words);
            }
        }
    }

}
