package com.beltevik.trekright.fragments.pedia.util;

import android.content.Context;

import androidx.annotation.NonNull;

public class DimensionUtils
{
    /**
     * Scales by the screen's horizontal dpi over 160, so 10 dp at xdpi 320 gives 20 px.
     */
    public static int dpToPx(@NonNull final Context context, final float dpValue) {
        return Math.round(dpValue * ((float)context.getResources().getDisplayMetrics().xdpi / 160.0f));
    }
    public static int intDpToPx(@NonNull final Context context, final int dpValue) {
        return Math.round(dpValue * ((float)context.getResources().getDisplayMetrics().xdpi / 160.0f));
    }

}
