/*
 * Builds display text from string resources: label adds a trailing colon, compassBearing turns
 * degrees into a number plus an eight-point direction name, and formatString fills a resource
 * pattern with arguments.
 */
package com.beltevik.trekright.helpers;

import android.content.Context;

import androidx.annotation.NonNull;

import com.trekopedia.trailsmart.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * Standardized text strings and type formats
 */

public class ResourceText {
    /**
     * Appends a colon to the resource text, so a resource reading Name gives Name:.
     */
    public static String label(@NonNull Context context, int resourceId) {
        StringBuilder sb = new StringBuilder();

        sb.append(getText(context, resourceId));
        sb.append(":");

        return sb.toString();
    }

    public static String compassBearing(Context context, double bearing) {
        // A negative bearing is shifted by 360 before rounding, so -90.4 reads as 270 (west). Rounding half up makes
        // 20.5 become 21, which falls in the north-east range.
        Long direction = Math.round(bearing < 0 ? bearing + 360 : bearing);

        // Bands cover 0 to 360 in whole degrees and anything the earlier bands miss, such as 300,
        // falls to north-west; 359.6 rounds to 360 and reads north.
        int itemId = (direction >= 0 && direction <= 20) ||
                (direction >=340 && direction <=360) ? R.string.label_north :
                    (direction >= 21 && direction <=65) ? R.string.label_north_east :
                        (direction >= 66 && direction <=112) ? R.string.label_east :
                                (direction >= 113 && direction <=160) ? R.string.label_south_east :
                                    (direction >= 161 && direction <=204) ? R.string.label_south :
                                            (direction >= 205 && direction <=248) ? R.string.label_south_west :
                                                (direction >= 249 && direction <=292) ? R.string.label_west : R.string.label_north_west;

        // Locale.ENGLISH fixes how the number is written, so 270.2 gives 270° followed by the west
        // label.
        return String.format(Locale.ENGLISH, "%d° %s", direction, getText(context, itemId));
    }

    public static String formatString(@NonNull Context context, int resourceId, Object... args) {
        // A new Formatter uses the default locale, unlike compassBearing, which fixes English.
        return new Formatter().format(context.getString(resourceId), args).toString();
    }

    public static String getText(@NonNull Context context, int resourceId) {
        return context.getString(resourceId);
    }

}
