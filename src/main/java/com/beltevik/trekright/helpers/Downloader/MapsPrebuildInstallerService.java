/*
 * Runs as a WorkManager job that asks InstalledProvider to install the preinstalled maps, then
 * clears the application's buildingMaps flag and sends the apk_expansion_maps_installed local
 * broadcast. doWork builds an installer from the application context and passes no listener, so
 * only broadcast receivers hear of completion.
 */
package com.beltevik.trekright.helpers.Downloader;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.fragments.map.model.ReferenceChangeListener;
import com.beltevik.trekright.helpers.MapObbInstaller;
import com.beltevik.trekright.models.Maps.InstalledProvider;

public class MapsPrebuildInstallerService extends Worker {

    public MapsPrebuildInstallerService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public void installPreinstalledMaps(Context context, MapObbInstaller installer, ReferenceChangeListener referenceChangeListener)
    {
        if (context == null)
            return;

        InstalledProvider installedProvider = new InstalledProvider(context);
        installedProvider.installAllPreinstalled(context, installer);
        // The flag is cleared before the broadcast goes out, so receivers never see maps as still
        // building.
        StoreApplication.getInstance().buildingMaps = false;

        Intent mapsIntent = new Intent("apk_expansion_maps_installed");
        LocalBroadcastManager.getInstance(context).sendBroadcast(mapsIntent);

        if (referenceChangeListener != null)
            referenceChangeListener.onReferenceChanged();
    }

    @NonNull
    @Override
    public Result doWork() {
        Context c = getApplicationContext();
        installPreinstalledMaps(c, new MapObbInstaller(c), null);
        // Success is returned whenever installPreinstalledMaps returns normally; this job has no
        // retry or failure result.
        return Result.success();
    }
}
