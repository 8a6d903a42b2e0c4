/*
 * Fetches the list of downloadable datasets from a link stored in the app's manifest meta-data,
 * keeps the full list, and derives a filtered view from saved filter settings. getList must run
 * first: its network callback replaces mDatasets, sorts it by name, then runs filterItems to build
 * mFilteredDatasets. The listener receives the filtered list, while getDatasets and getItem read
 * the full, unfiltered list. Until the first callback completes, both readers see an empty list.
 */
package com.beltevik.trekright.models.Datasets;

import com.koushikdutta.ion.Ion;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.beltevik.trekright.filter.FilterSettings;
import com.beltevik.trekright.helpers.AppStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Provides information about remotely stored datasets.
 */
public final class RemoteProvider {

    private Context mContext;
    //All the available datasets
    private List<DatasetMetadata> mDatasets = new ArrayList<>();
    //subset of mDatasets that match search filter
    private List<DatasetMetadata> mFilteredDatasets = new ArrayList<>();

    public RemoteProvider(Context context) {
        mContext = context;
    }

    /**************************** Private interface *****************************/
    //Returns link to the API to query for datasets
    private String api() {
        // Reads the MCRemoteDatasets meta-data value of this app's own manifest entry; if the
        // package lookup fails it returns null, and getList passes that null link on to Ion.
        try {
            ApplicationInfo ai = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData.getString("MCRemoteDatasets");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes items from list that don't match filter.
     */
    private List<DatasetMetadata> filterItems(List<DatasetMetadata> items) {
        //Check if there is a filter, if not -- exit immediately
        String filterPath = AppStorage.getJsonPath("Datasets.Online");
        // Filtering is opt-in: without a saved Datasets.Online settings file the same list object
        // comes back, so mFilteredDatasets then refers to mDatasets itself.
        if (!new File(filterPath).exists()) {
            return items;
        }

        FilterSettings filters = FilterSettings.load(filterPath);
        List<DatasetMetadata> filteredItems = new ArrayList<>();
        ///////--------------------------------Filtering-------------------------------------///////

        Set<String> keywordsSet = null;
        // An empty category places no restriction; the keyword set is built only when there are
        // keywords to match.
        if (filters.keywords.size() > 0) {
            keywordsSet = new HashSet<>(filters.keywords);
        }

        for (DatasetMetadata item : items) {
            // An item is kept only if it passes all three checks: its type is among the chosen
            // types, its region is among the chosen regions, and its parsed keywords include every
            // chosen keyword. Example: chosen keywords hiking and alps keep an item with keywords
            // "alps, hiking, lakes" but drop one with just "alps".
            if ((filters.types.size() > 0 && !filters.types.contains(item.getType())) ||
                    (filters.regions.size() > 0 && !filters.regions.contains(item.getRegion())) ||
                    (keywordsSet != null && !new HashSet<>(item.keywordsParsed()).containsAll(keywordsSet))) {
                continue;
            }
            filteredItems.add(item);
        }
        return filteredItems;
    }
    /**************************** End of Private interface *******************************/

    /**
     * Returns list of datasets on remote server after getList has been run
     */
    public List<DatasetMetadata> getDatasets() {
        if (mDatasets == null) {
            return new ArrayList<>();
        }
        return mDatasets;
    }

    /**
     * Linear scan of the full list with case-sensitive equals; a null id or an id absent from the
     * last loaded list yields null.
     */
    public DatasetMetadata getItem(String forReferenceID) {

        if (mDatasets == null) {
            return null;
        }
        for (DatasetMetadata item : mDatasets) {
            if (item.getReference_id().equals(forReferenceID)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Reloads list of remote datasets
     *
     * @param listener callback, that will return error or null, and list of DatasetMetadata
     */
    public void getList(final FutureCallback<List<DatasetMetadata>> listener) {
        final String link = api();
        Ion.with(mContext)
                .load(link)
                .noCache()
                .as(new TypeToken<List<DatasetMetadata>>() {
                })
                .setCallback(new FutureCallback<List<DatasetMetadata>>() {
                    @Override
                    public void onCompleted(Exception e, List<DatasetMetadata> result) {
                        // A failed request discards the previous list, so getDatasets returns
                        // empty and the listener receives the exception together with that empty
                        // list.
                        if (e != null) {
                            mDatasets = new ArrayList<>();
                            if (listener != null) {
                                listener.onCompleted(e, mDatasets);
                            }
                            return;
                        }
                        mDatasets = new ArrayList<>();
                        for (DatasetMetadata item : result) {
                            // Null entries and entries without a reference id are dropped, so
                            // getItem can call equals on every stored reference id.
                            if (item != null && item.getReference_id() != null) {
                                mDatasets.add(item);
                            }
                        }
                        // Sorting before filtering keeps the filtered list in name order too.
                        // Items without a name sort before named ones.
                        Collections.sort(mDatasets, new Comparator<DatasetMetadata>() {
                            @Override
                            public int compare(DatasetMetadata item1, DatasetMetadata item2) {
                                if (item1 == null || item2 == null) {
                                    return item1 == null ? (item2 == null ? 0 : -1) : 1;
                                }
                                if (item1.getName() == null || item2.getName() == null) {
                                    return item1.getName() == null ? (item2.getName() == null ? 0 : -1) : 1;
                                }
                                // String.compareTo compares character codes, so the order is
                                // case-sensitive: "Zermatt" sorts before "alps".
                                return item1.getName().compareTo(item2.getName());
                            }
                        });
                        // Filter settings are read from disk on each reload, so changes to them
                        // take effect on the next getList call.
                        mFilteredDatasets = filterItems(mDatasets);
                        if (listener != null) {
                            // The listener gets the filtered subset, while mDatasets keeps every
                            // valid item.
                            listener.onCompleted(e, mFilteredDatasets);
                        }
                    }
                });
    }
}
