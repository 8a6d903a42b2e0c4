/*
 * Holds a user's route filter choices (types, regions and keywords) in a FilterSettings object
 * that the constructor reads from a JSON file and dispose() writes back to the same path. Rows are
 * MapItem objects whose stage decides both their look and what a tap does: stage 0 is a header,
 * and stages 1 to 3 toggle the row title in the types, regions or keywords list and then refresh.
 * loadFilter clears the rows, finds or creates and stores a Filter for the category and item pair,
 * then adds the header rows.
 */
package com.beltevik.trekright.Lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.adapters.RouteFilterAdapter;
import com.beltevik.trekright.filter.FilterSettings;
import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.helpers.ListRowBuilder;
import com.beltevik.trekright.helpers.classes.MapItem;
import com.beltevik.trekright.helpers.lookup.FilterHelper;
import com.beltevik.trekright.models.userdata.Filter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RouteFilterAdapter {
    protected Context context;
    protected String fileName;
    protected FilterSettings filters;

    public FilterAdapter(Context context, String fileName) {
        super(context);
        this.context = context;
        this.fileName = fileName;

        // Defaults are kept when no file exists yet, so a first run starts with showRecommended
        // true and empty lists.
        filters = new FilterSettings();
        String path = AppStorage.getJsonPath(this.fileName);
        File jsonFile = new File(path);
        if (jsonFile.exists()) {
            filters = FilterSettings.load(path);
        }
    }

    @Override
    public void saveFilter() {
        // Replaces every selection with a fresh object, so all three lists become empty, and turns
        // showRecommended off, unlike the true default; nothing is written to disk here.
        filters = new FilterSettings();
        filters.showRecommended = false;
        refresh();
    }

    @Override
    public boolean toggleItem(int position) {
        MapItem item = (MapItem) this.getItem(position);
        // Header rows ignore taps; every path through this method returns false, whether or not a
        // list changed.
        if(item.stage == 0) return false;
        if(item.stage == 1) {
            String type = item.title;
            // Each tap flips membership: with types holding "Forest", tapping the "Forest" row
            // removes it and tapping again adds it back, and the contains check keeps the list
            // free of duplicates.
            if(filters.types.contains(type)) {
                filters.types.remove(type);
            } else {
                filters.types.add(type);
            }
            this.refresh();
            return false;
        }
        if(item.stage == 2) {
            String region = item.title;
            if(filters.regions.contains(region)) {
                filters.regions.remove(region);
            } else {
                filters.regions.add(region);
            }
            this.refresh();
            return false;
        }
        if(item.stage == 3) {
            String keyword = item.title;
            if(filters.keywords.contains(keyword)) {
                filters.keywords.remove(keyword);
            } else {
                filters.keywords.add(keyword);
            }
            this.refresh();
            return false;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MapItem item = (MapItem) getItem(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (item.stage == 0) {
            return createHeaderView(item.title, convertView, parent, inflater);
        }

        return ListRowBuilder.createGroupTypeRow(context, inflater, parent, item.title, item.url, item.description);
    }

    @Override
    public void loadFilter(long categoryId, long itemId) {
        clear();
        // The filter field is inherited; a missing record for this category and item pair is
        // replaced by one with every flag false.
        filter = FilterHelper.findFilter(categoryId, itemId);
        if(filter==null){
            filter = new Filter();
            filter.setIsFavorite(false);
            filter.setHasNotes(false);
            filter.setIsActive(false);
            filter.setIsNearMe(false);
            filter.setIsNearMe5(false);
            filter.setIsOnRoute(false);
            filter.setCategoryId(categoryId);
            filter.setItemId(itemId);
            // A failed save is only printed, and the unsaved default filter stays in use.
            try {
                FilterHelper.saveFilter(filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        addAll(buildRows());
        notifyDataSetChanged();
    }

    @Override
    public void dispose() {
        String path = AppStorage.getJsonPath(this.fileName);

        try {
            Gson gson = new Gson();
            String json = gson.toJson(filters);
            File jsonFile = new File(path);
            // The try-with-resources closes the writer even when write fails, and any IOException
            // from opening, writing or closing is printed instead of thrown.
            try (FileWriter fileWriter = new FileWriter(jsonFile)) {
                fileWriter.write(json);
            }
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Only the three stage-0 headers are built, ordered 0 to 2, so taps on these rows never reach
     * the toggle branches.
     */
    protected List<Object> buildRows() {
        List<Object> result = new ArrayList<>();
        result.add(createRow(0, 0, context.getString(R.string.label_filter_type)));
        result.add(createRow(0, 1, context.getString(R.string.label_filter_region)));
        result.add(createRow(0, 2, context.getString(R.string.label_filter_keyword)));

        return result;
    }

    protected MapItem createRow(int stage, int order, String title) {
        MapItem item = new MapItem();
        item.order = order;
        item.stage = stage;
        item.distance = 0;
        item.title = title;
        return item;
    }
}
