/*
 * Draws the named icon alone, at 24dp and tinted in the given colour: the transparent background
 * skips the disc, and scale 1.0 lets the icon fill the whole bounds.
 */
package com.beltevik.trekright.helpers.drawable;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;

import com.beltevik.trekright.helpers.DisplayDensity;

/**
 * The named icon alone, 24dp, drawn in one colour.
 */
public class ToastDrawable extends IconDrawable {

    public ToastDrawable(Context context, String iconName, @ColorInt int color) {
        super(Color.TRANSPARENT, color, DrawableLoader.loadDrawable(context, iconName), null, false,
                DisplayDensity.dpToPx(context, 24.0F), 1.0f);
    }
}
