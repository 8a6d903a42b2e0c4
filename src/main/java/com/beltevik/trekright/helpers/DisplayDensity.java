/*
 * Converts a length in density-independent units to whole pixels by scaling with the screen's
 * horizontal dpi against the 160 dpi baseline. It caches the metrics it reads in static fields as
 * a side effect, and two Motorola models get hand-set dpi values in place of the reported ones.
 */
package com.beltevik.trekright.helpers;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class DisplayDensity {
    /** Display density in dpi */
    static float xDpi;
    /** Display density in dpi */
    static float yDpi;
    static int screenWidth;
    static int screenHeight;

    /**
     * Result is round(pixels * xDpi / 160); for example, 10 with an xDpi of 320 gives 20. Only the
     * horizontal dpi is used, and each call refreshes all four static fields.
     */
    public static int dpToPx(Context context, float pixels) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        xDpi = metrics.xdpi;
        yDpi = metrics.ydpi;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        String manufacturer = null;
        // Workaround for Motorola Droid devices
        try {
            Class<?> c = Build.class;
            // If reading Build.MANUFACTURER throws, manufacturer stays null, neither special case
            // matches, and the reported dpi is kept.
            Field f = c.getField("MANUFACTURER");
            manufacturer = (String) f.get(null);
        } catch (Exception ignored) {
        }
        if ("motorola".equals(manufacturer) && "DROIDX".equals(Build.MODEL)) {
            // Droid X (the model name is "DROIDX")
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            if (display.getOrientation() > 0) {
                // The display is rotated
                xDpi = (float) (screenWidth / 3.75);
                yDpi = (float) (screenHeight / 2.1);
            } else {
                xDpi = (float) (screenWidth / 2.1);
                yDpi = (float) (screenHeight / 3.75);
            }

        } else if ("motorola".equals(manufacturer) && "Droid".equals(Build.MODEL)) {
            // This is a Droid 1
            xDpi = 264;
            yDpi = 264;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float value = (pixels * (xDpi/DisplayMetrics.DENSITY_DEFAULT));
        return Math.round(value);
    }
}
