/*
 * Provides the list of map metadata entries from one of two sources. Offline, it parses the
 * metadata.json bundled in each BuildinMaps asset folder, synchronously. Online, it uses Ion to
 * fetch a JSON array from a URL read from the app manifest's meta-data, and delivers it later in a
 * callback. Both getList and getFilteredList replace mMaps on every call, so getItem and getMaps
 * reflect only the latest finished load. getFilteredList also applies the saved "Maps.Online"
 * filter and keeps that result in mFilteredMaps.
 */
package com.beltevik.trekright.models.Maps;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.beltevik.trekright.filter.FilterSettings;
import com.beltevik.trekright.helpers.AppSettings;
import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.models.Datasets.Activator;
import com.beltevik.trekright.models.Datasets.Dataset;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class RemoteProvider {
    /**
     * The latest unfiltered list. Each load replaces it rather than adding to it.
     */
    private List<MapMetadata> mMaps = new ArrayList<>();
    /**
     * The latest filtered list. A failed online fetch sets it to empty.
     */
    private List<MapMetadata> mFilteredMaps = new ArrayList<>();
    private Context mContext;

    public RemoteProvider(Context context) {
        mContext = context;
    }

    /**
     * Returns the request URL stored under a fixed key in the application's manifest meta-data, or
     * null if the package lookup fails.
     */
    private String api() {
        try {
            PackageManager m = mContext.getPackageManager();
            String s = mContext.getPackageName();
            ApplicationInfo info = m.getApplicationInfo(s, PackageManager.GET_META_DATA);
            return info.metaData.getString("MCRemoteMaps");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Linear search on an exact, case-sensitive match of the reference id. It returns null when
     * nothing matches or nothing has been loaded yet.
     */
    public MapMetadata getItem(String referenceId) {
        if(mMaps == null) return null;

        for(MapMetadata mapMd : mMaps) {
            if(mapMd.getReference_id().equals(referenceId))
            return mapMd;
        }
        return null;
    }

    public void getList(final FutureCallback<List<MapMetadata>> callback) {
        // The offline path is synchronous: the callback runs before getList returns, and its
        // exception argument is null.
        if(!AppSettings.isOnline(mContext)) {
            mMaps = new ArrayList<>();
            String[] mids = AppStorage.listAssets(mContext, "BuildinMaps");
            for (String mid : mids) {
                // Each asset folder name is treated as a map id, and that folder's metadata.json
                // is parsed into one entry.
                String json = loadMapMetaData(mContext, mid);
                MapMetadata mapMd = MapMetadata.load(json);
                mMaps.add(mapMd);
            }
            if(callback != null) callback.onCompleted(null, mMaps);
        } else {
            // The online path is asynchronous: getList returns at once, and mMaps changes only
            // when the response callback runs.
            String requestURL = api();

            ((Builders.Any.B) Ion.with(mContext)
            .load(requestURL))
            .as(new TypeToken<List<MapMetadata>>() {})
            .setCallback(new FutureCallback<List<MapMetadata>>() {
                @Override
                public void onCompleted(Exception e, List<MapMetadata> result) {
                    if(e == null) {
                        mMaps = new ArrayList<>();
                        for(MapMetadata maps : result) {
                            // Drops null items and items with no reference id, so the equals call
                            // in getItem never receives a null id.
                            if(maps != null && maps.getReference_id() != null)
                                mMaps.add(maps);
                        }

                        if(callback != null) callback.onCompleted(e, mMaps);
                    } else {
                        // On failure the list is emptied, and the callback receives both the
                        // exception and the empty list.
                        mMaps = new ArrayList<>();
                        if(callback != null) callback.onCompleted(e, mMaps);
                    }
                }
            });
        }
    }
        
    /**
     * Reads the whole asset into a buffer sized by available() and decodes it with the platform
     * default charset. On an IOException it returns the initial empty text.
     */
    private String loadMapMetaData(Context context, String mid) {
        String json = "";
        try {

            InputStream is = context.getAssets().open("BuildinMaps/" + mid + "/metadata.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer);

        } catch (IOException ex) {
            return json;
        }
        return json;
    }
   
    /**
     * Applies the saved filter. If no filter file exists, the input list is returned unchanged.
     * Otherwise a map is kept only if it passes every active check: recommended by the active
     * dataset when showRecommended is set, type among the chosen types, region among the chosen
     * regions, and holding every chosen keyword. An empty types, regions or keywords list turns
     * that check off.
     */
    private List<MapMetadata> filteredList(List<MapMetadata> list) {
        String path = AppStorage.getJsonPath("Maps.Online");
        File file = new File(path);
        
        if(!file.exists()) return list;
        FilterSettings filter = FilterSettings.load(path);

        List<MapMetadata> filtered = new ArrayList<>();
        
        HashSet<String> keywords = null;
        // A null value here means there is no keyword check.
        if(filter.keywords.size() > 0) keywords = new HashSet<String>(filter.keywords);
        
        // The active dataset is used only for the recommended check.
        Dataset data = new Dataset(mContext, Activator.activeDatasetId(mContext));
        
        for(MapMetadata mapMd : list) {
            if(filter.showRecommended && !data.isRecommendded(mapMd.getReference_id())) continue;
            if(filter.types.size() > 0 && !filter.types.contains(mapMd.getType())) continue;
            if(filter.regions.size() > 0 && !filter.regions.contains(mapMd.getRegion())) continue;
            
            if(keywords != null) {
                HashSet<String> mapKeywords = new HashSet<String>(mapMd.keywordsParsed());
                // All chosen keywords must be present. For example, a filter of {hiking, lake}
                // passes a map with {hiking, lake, forest} but rejects one with only {hiking}.
                if(!mapKeywords.containsAll(keywords)) continue;
            }
            
            filtered.add(mapMd);
        }
        return filtered;
    }
            
    /**
     * Loads in the same way as getList, then filters. mMaps keeps the unfiltered list, so getItem
     * can still find maps that the filter hid.
     */
    public void getFilteredList(final FutureCallback<List<MapMetadata>> callback) {
        if(!AppSettings.isOnline(mContext)) {
            mMaps = new ArrayList<>();
            String[] mids = AppStorage.listAssets(mContext, "BuildinMaps");
            for (String mid : mids) {
                String json = loadMapMetaData(mContext, mid);
                MapMetadata mapMd = MapMetadata.load(json);
                mMaps.add(mapMd);
            }
            // Offline, filtering happens before the callback, still synchronously.
            mFilteredMaps = filteredList(mMaps);
            if(callback != null) callback.onCompleted(null, mFilteredMaps);
        } else {
            
            String requestURL = api();
            
            ((Builders.Any.B) Ion.with(mContext)
            .load(requestURL))
            .as(new TypeToken<List<MapMetadata>>() {})
            .setCallback(new FutureCallback<List<MapMetadata>>() {
                @Override
                public void onCompleted(Exception e, List<MapMetadata> result) {
                    if(e == null) {
                        mMaps = new ArrayList<>();
                        for(MapMetadata maps : result) {
                            if(maps != null && maps.getReference_id() != null)
                                mMaps.add(maps);
                        }
                        // Online, filtering runs inside the network callback, after mMaps has been
                        // rebuilt.
                        mFilteredMaps = filteredList(mMaps);
                        if(callback != null) callback.onCompleted(e, mFilteredMaps);
                            
                    } else {
                        // On failure both lists are cleared before the callback runs.
                        mMaps = new ArrayList<>();
                        mFilteredMaps = new ArrayList<>();
                        if(callback != null) callback.onCompleted(e, mMaps);
                            
                    }
                }
            }); 
        }
    }
   
    /**
     * Never returns null; before any load it returns the initial empty list.
     */
    public List<MapMetadata> getMaps() {
        if(mMaps == null) return new ArrayList<MapMetadata>();
        return mMaps;
    }
}
