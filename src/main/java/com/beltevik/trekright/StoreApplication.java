package com.beltevik.trekright;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Configuration;

import com.beltevik.trekright.activities.MainActivity;
import com.beltevik.trekright.fragments.MainFragment;
import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.helpers.MapObbInstaller;
import com.beltevik.trekright.helpers.NavigationLocator;
import com.beltevik.trekright.models.Datasets.Activator;
import com.beltevik.trekright.models.Datasets.Dataset;
import com.beltevik.trekright.models.Datasets.RemoteProvider;
import com.beltevik.trekright.models.pedia.DaoSession;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Application state: the active dataset with its two DAO sessions, the remote providers and the
 * flags shared by the screens.
 */
public class StoreApplication extends Application implements Configuration.Provider {

    private static StoreApplication instance;

    private Dataset activeDataset;
    private RemoteProvider remoteProvider;
    private com.beltevik.trekright.models.Maps.RemoteProvider mapProvider;

    public MainActivity mainActivity;
    public MainFragment mainFragment;
    /** Set when the active dataset could not be opened; MainFragment shows the message and closes. */
    public boolean fatalError = false;
    public String fatalErrorMessage;

    /** Lower-cased ids of the maps being installed. */
    public final Set<String> installingMapIds = new HashSet<>();
    public final Set<String> pendingDownloads = new HashSet<>();
    public final MapListController mapListController = new MapListController();
    /** True while the expansion maps are being built; the map section then shows a wait row. */
    public boolean buildingMaps = false;
    public boolean expansionDownloading = false;

    public static StoreApplication getInstance() {
        return instance;
    }

    /** WorkManager (the maps prebuild) starts on first use with this configuration. */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppStorage.initDirectories(this);
        NavigationLocator.setContext(this);
        // On the first run no dataset is selected yet: it is installed and chosen after the disclaimer.
        if (Activator.selectedDatasetId(this) != null) {
            openDataset(Activator.activeDatasetId(this));
        }
    }

    /**
     * Opens the active dataset on first use.
     */
    public Dataset getActiveDataset() {
        if (activeDataset == null) {
            String datasetId = Activator.activeDatasetId(this);
            if (datasetId != null) {
                openDataset(datasetId);
            }
        }
        return activeDataset;
    }

    public DaoSession getPediaDaoSession() {
        return getActiveDataset().getSafePediaSession();
    }

    public com.beltevik.trekright.models.userdata.DaoSession getUserDataDaoSession() {
        return getActiveDataset().getSafeUserDataSession();
    }

    /**
     * Closes the open dataset, if any, and opens the given one.
     */
    public void openDataset(String datasetId) {
        if (activeDataset != null) {
            activeDataset.closeDataset();
        }
        activeDataset = new Dataset(this, datasetId);
        activeDataset.openDataset();
        fatalError = activeDataset.isForceClose();
        fatalErrorMessage = activeDataset.getForceCloseMessage();
    }

    /**
     * Makes the dataset the active one and opens it.
     */
    public void loadDataset(String datasetId) {
        if (!datasetId.equals(Activator.selectedDatasetId(this))) {
            Activator.activate(this, datasetId);
        }
        openDataset(datasetId);
    }

    public RemoteProvider getRemoteProvider() {
        if (remoteProvider == null) {
            remoteProvider = new RemoteProvider(this);
        }
        return remoteProvider;
    }

    public com.beltevik.trekright.models.Maps.RemoteProvider getMapProvider() {
        if (mapProvider == null) {
            mapProvider = new com.beltevik.trekright.models.Maps.RemoteProvider(this);
        }
        return mapProvider;
    }

    public static void copyRawResource(Context context, int resourceId, String targetPath) throws IOException {
        MapObbInstaller.copyStream(context, context.getResources().openRawResource(resourceId), targetPath);
    }

    /**
     * Tells the open map lists to reload (they listen for this broadcast).
     */
    public final class MapListController {
        public void refresh() {
            LocalBroadcastManager.getInstance(StoreApplication.this).sendBroadcast(new Intent("apk_expansion_maps_installed"));
        }
    }

    public interface StoreCallback {
        void onComplete();
    }

    /**
     * First-run set-up: prepares the storage folders, then hands over to the callback.
     */
    public static class StoreLoader {
        public void load(Activity activity, StoreCallback callback) {
            AppStorage.initDirectories(activity);
            callback.onComplete();
        }
    }
}
