package com.beltevik.trekright.helpers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.beltevik.trekright.models.Datasets.InstalledProvider;

/**
 * Project settings, read from the application's manifest meta-data (MCRemoteDatasets,
 * MCRemoteMaps, MCDatasetDefault, Project_About_Name, Project_URL, Feedback_URL, Copyright and
 * the feature switches MCDatasetSelection, MCContentProvider, MCMapManagement).
 */
public class AppSettings {

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData != null ? ai.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return new Bundle();
        }
    }

    /**
     * Null when the key is not set.
     */
    public static String getString(Context context, String key) {
        Object value = metaData(context).get(key);
        return value == null ? null : value.toString();
    }

    public static boolean isDatasetSelectionEnabled(Context context) {
        return metaData(context).getBoolean("MCDatasetSelection", false);
    }

    public static boolean isContentProviderEnabled(Context context) {
        return metaData(context).getBoolean("MCContentProvider", false);
    }

    /**
     * Map management: plugin scan, online map list and map actions.
     */
    public static boolean isEnabled(Context context) {
        return metaData(context).getBoolean("MCMapManagement", false);
    }

    public static boolean hasDatasets(Context context) {
        return !new InstalledProvider(context).getDatasets().isEmpty();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Runs the command on the main thread after the delay.
     */
    public static void runDelayed(Runnable command, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(command, delayMillis);
    }
}
