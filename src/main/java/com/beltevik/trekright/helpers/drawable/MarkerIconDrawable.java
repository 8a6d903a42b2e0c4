/*
 * An OSM map marker built the same way as LeveledIconDrawable; toDrawable returns this same object
 * with its bounds set to its zoom-based size.
 */
package com.beltevik.trekright.helpers.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

/**
 * Item marker of the OSM map, as LeveledIconDrawable.
 */
public class MarkerIconDrawable extends LeveledIconDrawable {

    public MarkerIconDrawable(Context context, int zoomLevel, String iconName, @ColorInt int color, boolean outlined) {
        super(context, zoomLevel, iconName, color, outlined);
    }

    public Drawable toDrawable() {
        return build();
    }
}
