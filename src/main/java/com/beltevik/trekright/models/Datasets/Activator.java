/*
 * Stores and reads the active dataset id under one key in a private preferences file. Activating a
 * dataset also drops the saved map zoom and position.
 */
package com.beltevik.trekright.models.Datasets;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltevik.trekright.helpers.AppSettings;

public class Activator {

    public static void activate(Context context, String datasetId) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0).edit();
        editor.putString("MCDatasetDefault", datasetId);
        editor.remove("map_zoom");
        editor.remove("map_latitude");
        editor.remove("map_longitude");
        // commit() writes synchronously, so the new id is in place when activate returns.
        editor.commit();
    }

    public static String activeDatasetId(Context context) {
        String datasetId = context.getApplicationContext().getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0).getString("MCDatasetDefault", null);
        if (datasetId == null) {
            // With nothing stored, the AppSettings value for the same key is used as a fallback.
            // selectedDatasetId has no fallback and returns null.
            datasetId = AppSettings.getString(context, "MCDatasetDefault");
        }
        return datasetId;
    }

    public static String selectedDatasetId(Context context) {
        return context.getApplicationContext().getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0).getString("MCDatasetDefault", null);
    }

}
