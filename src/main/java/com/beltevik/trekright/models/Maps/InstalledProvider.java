package com.beltevik.trekright.models.Maps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.filter.FilterSettings;
import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.helpers.MapObbInstaller;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

//Contains the list of installed maps
public class InstalledProvider {

    /**
     * mMaps holds every valid map directory found on disk, and mFilteredMaps the subset passing
     * the saved filter.
     */
    private List<MapMetadata> mMaps = new ArrayList<>();
    private HashSet<String> mPrebuildMapsIDs = new HashSet<>();
    private List<MapMetadata> mFilteredMaps = new ArrayList<>();
    private Context mContext;
    /**
     * Lowercased installed package names with the PACKAGE_BASE prefix and its dot removed. For
     * example, "map.trailsmart.trekopedia.com.Alps" becomes "alps".
     */
    Set<String> installedMapIDs = new HashSet<>();

    public InstalledProvider(Context context) {
        mContext = context;

        //Now read all the installed packages and store their ids in ids list
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> pdmnList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo pdmnInfo : pdmnList) {
            String package_name = pdmnInfo.packageName;
            if (package_name.startsWith(MapMetadata.PACKAGE_BASE)) {
                package_name = package_name.replace(MapMetadata.PACKAGE_BASE + ".", "");
                String dbg = "Installed package :" + package_name;
                installedMapIDs.add(package_name.toLowerCase());
            }
        }

        // Both lists are built once here and are not refreshed afterwards.
        mMaps = rebuildList();
        mFilteredMaps = filteredList(mMaps);
        String[] list = AppStorage.listAssets(mContext, "BuildinMaps");
        for (int i = 0; i < list.length; i++) {
            list[i] = list[i].toLowerCase();
        }

        //If there is no active map, activate the first installed one
        if (Activator.activeMapId(context) == null && !mMaps.isEmpty()) {
            // Runs only when no ID is stored yet, so an existing choice is never overwritten. The
            // first map comes in AppStorage.listMaps order.
            Iterator<MapMetadata> metadataIterator = mMaps.iterator();
            MapMetadata firstMap = metadataIterator.next();
            if (firstMap != null) {
                Activator.activate(context, firstMap.getReference_id());
            }
        }
        // Filled last. Nothing earlier in the constructor calls isPreInstalled.
        mPrebuildMapsIDs.addAll(Arrays.asList(list));
    }

    /**
     * Removes items from list that don't match filter.
     */
    private List<MapMetadata> filteredList(List<MapMetadata> items) {
        //Check if there is a filter, if not -- exit immediately
        String filterPath = AppStorage.getJsonPath("Maps.Installed");
        // Uses its own "Maps.Installed" filter file, with the same matching rules as the dataset
        // filter.
        if (!new File(filterPath).exists()) {
            return items;
        }

        FilterSettings filters = FilterSettings.load(filterPath);
        List<MapMetadata> filteredItems = new ArrayList<>();
        ///////--------------------------------Filtering-------------------------------------///////
        Set<String> keywordsSet = null;
        if (filters.keywords.size() > 0) {
            keywordsSet = new HashSet<>(filters.keywords);
        }

        for (MapMetadata item : items) {
            if ((filters.types.size() > 0 && !filters.types.contains(item.getType())) ||
                    (filters.regions.size() > 0 && !filters.regions.contains(item.getRegion())) ||
                    (keywordsSet != null && !new HashSet<>(item.keywordsParsed()).containsAll(keywordsSet))) {
                continue;
            }
            filteredItems.add(item);
        }
        return filteredItems;
    }

    /**
     * Re-build map list by scanning directories.
     *
     * @return List of metadata of the valid installed maps
     */
    private List<MapMetadata> rebuildList() {

        List<File> maps = AppStorage.listMaps();
        List<MapMetadata> resultList = new ArrayList<>();


        for (File map : maps) {
            // Directory names are lowercased to match the lowercased IDs used in getItem.
            String mapID = map.getName().toLowerCase();
            Map mapobj = new Map(mContext, mapID);
            // Skips maps with the placeholder ID or metadata that failed to parse.
            if (mapobj.isValid()) {
                resultList.add(mapobj.getMetadata());
            }
        }

        return resultList;
    }

    /**
     * @return Filtered maps
     */
    public List<MapMetadata> getFilteredMaps() {
        return mFilteredMaps;
    }

    public MapMetadata getItem(String forReferenceID) {
        if (mMaps == null) {
            return null;
        }
        if (forReferenceID == null) {
            return null;
        }

        // All lookups are case-insensitive.
        forReferenceID = forReferenceID.toLowerCase();

        //If this is pre-installed map -- return it from the preinstalled list, once it is on disk
        if (isPreInstalled(forReferenceID)) {
            Map mapObj = new Map(mContext, forReferenceID);
            return mapObj.isValid ? mapObj.getMetadata() : null;
        }

        //Otherwise make sure that we know this map
        if (!installedMapIDs.contains(forReferenceID)) {
            return null;
        }

        //Find the map in mMaps list.
        for (MapMetadata item : mMaps) {
            if (item.getReference_id().toLowerCase().equals(forReferenceID)) {
                return item;
            }
        }

        return null;
    }

    public List<MapMetadata> getMaps() {
        return mMaps;
    }

    public HashSet<String> getPrebuildMapsIDs() {
        return mPrebuildMapsIDs;
    }


    /**
     * Installs all pre-installed maps; if that fails, logs the error and removes their map data
     *
     * @param applicationContext context used by the installers
     * @param obbInstaller       notified once all maps are installed
     */
    public void installAllPreinstalled(final Context applicationContext, final MapObbInstaller obbInstaller) {
        String[] list = AppStorage.listAssets(mContext, "BuildinMaps");
        try {
            // The first IOException stops the loop. Later maps are not attempted, and
            // markInstalled is skipped.
            for (String name : list) {
                new Installer(applicationContext).installPreBuild(name.toLowerCase());
            }
            obbInstaller.markInstalled();
        } catch (java.io.IOException e) {
            e.printStackTrace();
            BufferedWriter bw = null;
            try {
                bw = new BufferedWriter(new FileWriter(AppStorage.getLogFilePath("maps_failed_")));
                bw.write("Exception thrown \n");
                bw.write(e.getMessage());
                bw.write("\n");
                // On failure, map data is removed for every preinstalled map, including those
                // already copied, and each name is logged.
                for (String name : list) {
                    new Installer(applicationContext).uninstallMapMeta(name.toLowerCase());
                    bw.write("Uninstalling \n");
                    bw.write(name);
                    bw.write("\n");
                }
            } catch (java.io.IOException fault) {
                fault.printStackTrace();
            } finally {
                // The log writer is closed even when uninstalling or writing throws.
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    public boolean isInstallingOrDownloading(String mapid) {
        // mapid must be non-null. It is matched lowercased against the application-wide set that
        // downloadAndinstallPreBuild adds to and installPreBuild removes from.
        return StoreApplication.getInstance().installingMapIds.contains(mapid.toLowerCase());
    }

    public boolean isPreInstalled(String mapid) {
        return mPrebuildMapsIDs.contains(mapid.toLowerCase());
    }


}
