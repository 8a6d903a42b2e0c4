/*
 * Works out, once at construction, which plugin ids are installed as apps on the device but have
 * no valid map folder in local storage. It builds two lowercased id sets, one from installed
 * package names and one from storage folders, and keeps their difference. When the device is
 * offline the scans are skipped and the result is empty. Callers then read that fixed set, ask
 * whether it is non-empty, or ask whether a Dataset recommends any id in it.
 */
package com.beltevik.trekright.models.Maps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.beltevik.trekright.helpers.AppSettings;
import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.models.Datasets.Dataset;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PluginsDetector {
    private Context mContext;
    /**
     * Ids of plugin apps that have no valid local map. The constructor sets it and nothing
     * reassigns it afterwards, so it is never null.
     */
    private Set<String> mAddedPlugins;

    public PluginsDetector(Context context) {
        mContext = context;
        if(AppSettings.isOnline(context)) {
            Set<String> installedPlugins = findAllInstalledPlugins();
            Set<String> installedMaps = findAllInstalledMaps();
            // Keeps only the plugins with no matching map. For example, plugins {a, b} minus maps
            // {b} leaves {a}.
            installedPlugins.removeAll(installedMaps);
            mAddedPlugins = installedPlugins;
        } else {
            mAddedPlugins = new HashSet<>();
        }
    }

    private Set<String> findAllInstalledMaps() {
        List<File> allMaps = AppStorage.listMaps();
        Set<String> installedMaps = new HashSet<>();
        for (File mapDir : allMaps) {
            // The folder name is lowercased because plugin ids are lowercased too, so the set
            // difference ignores case.
            String referenceId = mapDir.getName().toLowerCase();
            Map map = new Map(mContext, referenceId);
            if (map != null && map.isValid()) {
                installedMaps.add(referenceId);
            }
        }
        return installedMaps;
    }

    private Set<String> findAllInstalledPlugins() {
        Set<String> installedPluginPackages = new HashSet<>();
        PackageManager pm = mContext.getPackageManager();
        // Only packageName is read from each entry; the requested meta-data is not used here.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for(ApplicationInfo packageInfo : packages) {
            String pluginPackage = packageInfo.packageName;
            if(pluginPackage.startsWith("map.trailsmart.trekopedia.com")) {
                // Removes the prefix and its trailing dot, leaving the reference id. For example,
                // the prefix followed by ".alps" gives "alps".
                String referenceId = pluginPackage.replace("map.trailsmart.trekopedia.com.", "");
                String message = "Installed package :" + referenceId;
                installedPluginPackages.add(referenceId.toLowerCase());
            }
        }
        return installedPluginPackages;
    }

    public Set<String> getAddedPlugins() {
        return mAddedPlugins;
    }

    public Boolean hasNewPlugins() {
        // True when the constructor found at least one unmatched plugin; offline this is always
        // false.
        return getAddedPlugins().size() > 0;
    }
    
    public Boolean hasRecommendedPlugins(Dataset data) {
        if(data == null)
            return false;
        
        // Returns at the first id the dataset recommends. An empty set, or a null dataset, gives
        // false.
        for(String pluginId : getAddedPlugins()) {
            if(data.isRecommendded(pluginId))
                return true;
        }
        return false;
    }
}
