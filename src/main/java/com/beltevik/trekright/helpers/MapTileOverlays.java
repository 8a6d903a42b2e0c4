package com.beltevik.trekright.helpers;

import android.content.Context;

import com.google.android.gms.maps.model.a_2;
import com.google.android.gms.maps.model.b_2;
import com.beltevik.trekright.helpers.drawable.IconDrawable;
import com.beltevik.trekright.helpers.drawable.LeveledIconDrawable;

public class MapTileOverlays {

    /**
     * Note the argument order: LeveledIconDrawable takes maxLevel before base_url and minLevel.
     */
    public static a_2 createTileOverlay(Context context, String base_url, int minLevel, int maxLevel) {
        return b_2.a(LeveledIconDrawable.toBitmap(new LeveledIconDrawable(context, maxLevel, base_url, minLevel, true).build()));
    }

    public static a_2 createLocalTileOverlay(Context context, String folder) {
        IconDrawable iconDrawable = new IconDrawable(context, folder, true);
        return b_2.a(iconDrawable.toBitmap());
    }
}
