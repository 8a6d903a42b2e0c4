/*
 * Builds the rows of a filter list for dataset metadata, grouped under three headers: type, region
 * and keyword. The constructor scans the datasets once with collectValues into three sorted,
 * de-duplicated sets. buildRows later turns each set into a header followed by one row per value.
 * Each value row carries how many datasets match it and whether it is selected in the inherited
 * filters, so the counting methods rescan the whole list once per value.
 */
package com.beltevik.trekright.UseCases.Datasets.Filters;

import android.content.Context;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.Lists.FilterAdapter;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.classes.MapItem;
import com.beltevik.trekright.models.Datasets.DatasetMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public final class DatasetFilterList extends FilterAdapter {
    List<DatasetMetadata> datasets;
    /**
     * TreeSet keeps the distinct values in natural String order, which is the order their rows
     * appear in; regions and keywords work the same way.
     */
    TreeSet<String> types = new TreeSet<>();
    TreeSet<String> regions = new TreeSet<>();
    TreeSet<String> keywords = new TreeSet<>();

    public DatasetFilterList(Context ctx, List<DatasetMetadata> datasets, String category) {
        super(ctx, category);
        this.datasets = datasets;
        // Must fill the sets before any rows are built, since buildRows only iterates them.
        collectValues();
    }

    // Add rows to the list
    @Override protected List<Object> buildRows() {
        //Initialize variable
        List<Object> rows = new ArrayList<>();

        // Header rows use createRow with group index 0, 1 and 2, while value rows use order and
        // stage 1, 2 and 3 for the same groups.
        rows.add(createRow(0, 0, context.getString(R.string.label_filter_type)));
        for (String value : types){
            MapItem item = new MapItem();
            item.order = 1;
            item.stage = 1;
            item.title = value;
            // The url field carries the match count in brackets, e.g. three datasets of a type
            // give "[3]"; Locale.ENGLISH keeps the digits ASCII.
            item.url = String.format(Locale.ENGLISH, "[%d]", countTypes(value));
            if (filters.types.contains(value)) {
                // "ok_2" marks a value currently selected in the filters; unselected values get an
                // empty description.
                item.description = "ok_2";
            } else {
                item.description = "";
            }
            rows.add(item);
        }

        rows.add(createRow(0, 1,
                ResourceText.getText(context, R.string.label_filter_region)));
        for (String value : regions){
            MapItem item = new MapItem();
            item.order = 2;
            item.stage = 2;
            item.title = value;
            item.url = String.format(Locale.ENGLISH, "[%d]", countRegions(value));
            if (filters.regions.contains(value)) {
                item.description = "ok_2";
            } else {
                item.description = "";
            }
            rows.add(item);
        }

        rows.add(createRow(0, 2,
                ResourceText.getText(context, R.string.label_filter_keyword)));
        for (String value : keywords){
            MapItem item = new MapItem();
            item.order = 3;
            item.stage = 3;
            item.title = value;
            item.url = String.format(Locale.ENGLISH, "[%d]", countKeywords(value));
            if (filters.keywords.contains(value)) {
                item.description = "ok_2";
            } else {
                item.description = "";
            }
            rows.add(item);
        }

        return rows;
    }

    // Collect sub categories from type, region, and keywords
    void collectValues() {
        for (DatasetMetadata record : datasets) {
            if (record.getType().length() > 0) {
                types.add(record.getType());
            }
            if (record.getRegion().length() > 0) {
                regions.add(record.getRegion());
            }
            if (record.getKeywords().length() > 0) {
                String keywordsList = record.getKeywords();
                // The regex splits on commas and swallows spaces around them, so "lakes ,
                // forest,hills" adds "lakes", "forest" and "hills"; countKeywords uses the same
                // split so its counts line up with these values.
                Collections.addAll(keywords, keywordsList.split("\\s*,\\s*"));
            }
        }
    }

    // Count the matching items per sub category
    private int countTypes(String value) {
        int count = 0;
        for (DatasetMetadata record : datasets) {
            if (record.getType() == null) continue;
            // compareTo returning zero means an exact, case-sensitive match.
            if (record.getType().compareTo(value) == 0) count++;
        }
        return count;
    }

    // Count the matching items per sub category
    private int countRegions(String value) {
        int count = 0;
        for (DatasetMetadata record : datasets) {
            if (record.getRegion() == null) continue;
            if (record.getRegion().compareTo(value) == 0) count++;
        }
        return count;
    }

    // Count the matching items per sub category
    private int countKeywords(String value) {
        int count = 0;
        for (DatasetMetadata record : datasets) {
            if (record.getKeywords() == null) continue;
            for (String keyword : record.getKeywords().split("\\s*,\\s*")) {
                if (keyword.equals(value)) {
                    count++;
                    // Stops at the first hit, so a dataset listing the same keyword twice is
                    // counted once.
                    break;
                }
            }
        }
        return count;
    }
}
