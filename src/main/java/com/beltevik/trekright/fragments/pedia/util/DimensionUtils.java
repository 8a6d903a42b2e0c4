package com.beltevik.trekright.fragments.pedia.util;

import android.content.Context;

import androidx.annotation.NonNull;

public class DimensionUtils
{
    /**
     * Scales by the display density, so 10 dp at density 2 (320 dpi) gives 20 px.
     */
    public static int dpToPx(@NonNull final Context context, final float dpValue) {
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }
    public static int intDpToPx(@NonNull final Context context, final int dpValue) {
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }

}
