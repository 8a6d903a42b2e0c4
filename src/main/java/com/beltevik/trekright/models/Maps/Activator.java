package com.beltevik.trekright.models.Maps;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

///Map Activation support. Sets and reads shared preferences.
//One active map ID stored
public class Activator {

    /**
     * Preference key holding the single active map ID.
     */
    private static String PKey = "MCMapDefault";

    public static void activate(Context context, String mapID) {
        SharedPreferences prefs = context.getApplicationContext().getApplicationContext()
                .getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        // The new ID and the cleared zoom and coordinates go in one edit, so the previous map's
        // viewport is never applied to the new one.
        editor.putString(PKey, mapID);
        //Upon changing map to new map, reset position preferences
        editor.remove("map_zoom");
        editor.remove("map_latitude");
        editor.remove("map_longitude");
        // commit() is synchronous, so activeMapId sees the new value right away.
        editor.commit();
    }

    /**
     * Returns ID of active map. Null if no map active
     */
    @Nullable
    public static String activeMapId(Context context) {
        // Must use the same preference file as activate.
        SharedPreferences prefs = context.getApplicationContext().getApplicationContext()
                .getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
        return prefs.getString(PKey, null);
    }

}
