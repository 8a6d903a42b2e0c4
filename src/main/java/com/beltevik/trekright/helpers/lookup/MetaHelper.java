/*
 * Reads the map camera's starting coordinates from the JSON parameters of the Meta record, falling
 * back to fixed defaults when a key is missing or unreadable.
 */
package com.beltevik.trekright.helpers.lookup;

import com.beltevik.trekright.models.pedia.Meta;

import org.json.JSONObject;

public class MetaHelper {
    private static Meta meta;
    private static JSONObject metaJson;

    public static Meta getMeta() {
        return Meta.data();
    }

    public static double getInitialLatitude() {
        double defaultLatitude = 43.009698;
        JSONObject params = getMeta().getJsonParams();

        // Any Throwable, including a null params object or a non-numeric value, yields the default
        // instead.
        try {
            return params.getDouble("Map Camera Initial Latitude");
        } catch (Throwable ex) {
            return defaultLatitude;
        }
    }

    public static double getInitialLongitude() {
        double defaultLongitude = -1.319124;
        JSONObject params = getMeta().getJsonParams();

        try {
            return params.getDouble("Map Camera Initial Longitude");
        } catch (Throwable ex) {
            return defaultLongitude;
        }
    }

    public static void reset() {
        meta = null;
        metaJson = null;
    }
}
