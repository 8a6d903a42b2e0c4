package com.beltevik.trekright.helpers;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.trekopedia.trailsmart.R;

public class ColorHelper {

    @ColorInt
    public static int getColor(Context context, @ColorRes int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * Parses a colour stored with the data ("#RRGGBB" or "#AARRGGBB"); an empty value gives the
     * default icon colour.
     */
    @ColorInt
    public static int parseColor(Context context, String value) {
        if (value == null || value.length() == 0) {
            return getColor(context, R.color.ColGridIcon);
        }
        return Color.parseColor(value);
    }
}
