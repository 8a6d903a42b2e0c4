/*
 * Builds BitmapDescriptors for Google Maps from the app's icon drawables. One comes from a leveled
 * drawable built from a base URL and a level range, the other from a local folder.
 */
package com.beltevik.trekright.helpers;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.beltevik.trekright.helpers.drawable.IconDrawable;
import com.beltevik.trekright.helpers.drawable.LeveledIconDrawable;

public class MapTileOverlays {

    public static BitmapDescriptor createTileOverlay(Context context, String base_url, int minLevel, int maxLevel) {
        // The constructor takes maxLevel before base_url and minLevel after it, which is a
        // different order from this method's parameters.
        return BitmapDescriptorFactory.fromBitmap(LeveledIconDrawable.toBitmap(new LeveledIconDrawable(context, maxLevel, base_url, minLevel, true).build()));
    }

    public static BitmapDescriptor createLocalTileOverlay(Context context, String folder) {
        IconDrawable iconDrawable = new IconDrawable(context, folder, true);
        return BitmapDescriptorFactory.fromBitmap(iconDrawable.toBitmap());
    }
}
