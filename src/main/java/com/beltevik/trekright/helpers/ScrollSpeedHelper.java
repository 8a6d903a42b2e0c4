package com.beltevik.trekright.helpers;

import android.content.Context;

public class ScrollSpeedHelper {

    /**
     * Extra layout space in pixels for a list: one screen height, so the next screen of rows is
     * laid out before it scrolls into view.
     */
    public static int scrollSpeed(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
