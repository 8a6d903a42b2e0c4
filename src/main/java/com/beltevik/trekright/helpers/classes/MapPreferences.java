/*
 * Holds map display settings mirrored from the app's shared preferences. load copies each stored
 * value into the fields, and hasChanged reports whether any stored value now differs from them.
 */
package com.beltevik.trekright.helpers.classes;

import android.content.Context;
import android.content.SharedPreferences;

public class MapPreferences {
    public int lineWidth = 11;
    public int googleMapType = 1;

    public boolean hideAllPins = false;

    public boolean useOnlyOffline = false;
    public boolean showRoute = true;
    public boolean showStage = true;
    public boolean showSection = true;
    public boolean showOffSection = true;

    public boolean hasChanged(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
        // Uses the same keys and defaults as load, so it returns false right after load. Until
        // load runs, the initializers for showStage, showSection and googleMapType differ from
        // those defaults, so an empty preferences file already counts as changed.
        return ( prefs.getBoolean("map_show_route", true) != showRoute ||
                prefs.getBoolean("map_show_stage", false) != showStage ||
                showSection != prefs.getBoolean("map_show_section", false) ||
                useOnlyOffline != prefs.getBoolean("map_use_only_offline", false) ||
                hideAllPins != prefs.getBoolean("map_Hide_All_Pins", false) ||
                showOffSection != prefs.getBoolean("map_show_offsection", true) ||
                lineWidth != prefs.getInt("map_line_width", 11)  ||
                 prefs.getInt("map_google_type", 2) != googleMapType);
    }

    public void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
        hideAllPins = prefs.getBoolean("map_Hide_All_Pins", false);
        useOnlyOffline = prefs.getBoolean("map_use_only_offline", false);
        showRoute = prefs.getBoolean("map_show_route", true);
        showStage = prefs.getBoolean("map_show_stage", false);
        showSection = prefs.getBoolean("map_show_section", false);
        showOffSection = prefs.getBoolean("map_show_offsection", true);
        lineWidth = prefs.getInt("map_line_width", 11);
        googleMapType = prefs.getInt("map_google_type", 2);
    }
}
