/*
 * Stores a "shown" flag for each promo as a boolean in the app's shared preference file, using one
 * key per promo id.
 */
package com.beltevik.trekright.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A utility class for keeping track of map promo firing.
 */
public class MapPromoPreferences {
    private Context context;
    SharedPreferences preferences;

    public MapPromoPreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
    }

    /**
     * For example, a promoId of "alps" becomes the key "dataset_map_promo.alps".
     */
    private String promoKey(String promoId) {
        return String.format("dataset_map_promo.%s", promoId);
    }

    public boolean isPromoShown(String promoId) {
        // Ids that were never set read as false.
        return preferences.getBoolean(promoKey(promoId), false);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously.
     */
    public void setPromoShown(String promoId, Boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(promoKey(promoId), value);
        editor.apply();
    }
}
