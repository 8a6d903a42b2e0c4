package com.beltevik.trekright.helpers.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads drawables by resource name, as the data names its icons.
 */
public class DrawableLoader {

    /**
     * Null when the name is null or no drawable has that name.
     */
    public static Drawable loadDrawable(Context context, String name) {
        if (name == null) return null;
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId == 0) return null;
        return AppCompatResources.getDrawable(context, resId);
    }
}
