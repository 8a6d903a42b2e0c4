/*
 * Turns raw values into display text: meter distances into metric or imperial strings, coordinates
 * into degrees, minutes and seconds, and also dates, byte counts, hours and grouped integers. The
 * unit system is one static int shared by every call. loadLocaleType or refreshLocaleType set it
 * from a saved preference or from the configuration locale, and toggleLocaleType flips it and
 * saves it. Until one of those runs it stays 0, which is metric. Distances are rounded more
 * coarsely as they grow, and the short forms switch to km or miles. Number text is formatted with
 * Locale.ENGLISH, while the surrounding patterns come from string resources through ResourceText.
 */
package com.beltevik.trekright.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.trekopedia.trailsmart.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UnitFormatter {

    // Unit system used for display
    private static int mLocaleType = 0; // 0 - Metric, 1 - US Imperial, 2 - UK Imperial

    // Distance
    public static String formatDistance(Context context, Double distance) {
        // Distance format
        if (distance == null) {
            return "";
        }
        else {
            // Types 1 and 2 both format in feet here. The short form below gives yards for type 2.
            switch (mLocaleType) {
                case 0:
                    return formatMeters(context, distance);
                case 1:
                    return formatFeet(context, distance);
                case 2:
                    return formatFeet(context, distance);
                default:
                    return formatMeters(context, distance);
            }
        }
    }

    private static String formatFeet(Context context, Double distance) {
        if (distance == null) {
            return String.format(Locale.ENGLISH, ResourceText.getText(context, R.string.pattern_N_feet), formatInteger(0));

        } else {
            // Convert to feet from meters
            Double feetValue = distance * 3.28084;
            // Below 1000 ft the value rounds to the nearest 5 ft. For example, 100 m is 328.084
            // ft, round(65.6168) is 66, and 66 × 5 gives "330".
            if (feetValue < 1000) {
                int distFoot5 = (int) (5 * Math.round((feetValue / 5)));
                return String.format(Locale.ENGLISH, ResourceText.getText(context, R.string.pattern_N_feet), formatInteger(distFoot5));
            }
            else {
                // From 1000 ft up, whole feet are shown, grouped in threes. The grouping separator
                // comes from the default locale, since DecimalFormat(String) uses it, and rounding
                // is half-even. For example, 500 m is 1640.42 ft, shown as "1,640" in an English
                // locale.
                DecimalFormat formatter = new DecimalFormat(("##,##,##,##,##,##,##0"));
                return String.format(Locale.ENGLISH, ResourceText.getText(context, R.string.pattern_N_feet), formatter.format(feetValue));
            }
        }
    }

    private static String formatMeters(Context context, Double distance) {
        if (distance == null) {
            return String.format(Locale.ENGLISH, ResourceText.getText(context, R.string.pattern_N_meters), formatInteger(0));
        } else {
            if (distance < 1000) {
                // 5m increments
                int newDistance = (int) (5 * Math.round((distance / 5)));
                return String.format(Locale.ENGLISH, ResourceText.getText(context, R.string.pattern_N_meters), formatInteger(newDistance));
            } else {
                DecimalFormat formatter = new DecimalFormat(("##,##,##,##,##,##,##0"));
                return String.format(Locale.ENGLISH, ResourceText.getText(context, R.string.pattern_N_meters), formatter.format(distance));
            }
        }
    }

    // Formats coordinates as degrees, minutes and seconds with compass directions.
    public static String formatCoordinates(Context context, double latitude, double longitude) {

        // The same pattern is used twice, joined by ", ", once for latitude and once for
        // longitude.
        String coordinate = "%d\u00b0 %d' %d\" %s";

        // Convert from degrees to seconds
        int mLatitude = (int) Math.round(Math.abs(latitude * 3600));
        int deg = mLatitude / 3600; // get full number of degrees
        int min = ((mLatitude - 3600 * deg) / 60); // get full number of minutes
        int sec = ((mLatitude - 3600 * deg - min * 60)); // get number of seconds

        int mLongitude = (int) Math.round(Math.abs(longitude*3600));
        int deg_2 = mLongitude / 3600; // get full number of degrees
        int min_2 = ((mLongitude - 3600 * deg_2) / 60); // get full number of minutes
        int sec_2 = ((mLongitude - 3600 * deg_2 - min_2 * 60)); // get number of seconds

        // A value of zero counts as north or east.
        String directionNS = latitude >= 0 ? context.getString(R.string.label_north) : context.getString(R.string.label_south);
        String directionEW = longitude >= 0 ? context.getString(R.string.label_east) : context.getString(R.string.label_west);

        coordinate = String.format(Locale.ENGLISH, coordinate + ", " + coordinate, deg, min, sec, directionNS, deg_2, min_2, sec_2, directionEW);
        return coordinate;
    }

    public static String formatDateString(String dateText, String modelDateFormatString) {
        if(dateText == null) {
            return "";
        }

        // A null pattern falls back to yyyy-MM-dd. Both parsing and output use the default locale.
        // Text that cannot be parsed prints a stack trace and returns "".
        if(modelDateFormatString == null) modelDateFormatString = "yyyy-MM-dd";
        @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat(modelDateFormatString);

        try {
            Date date = dateFormat.parse(dateText);
            return formatDate(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String formatDate(Date date) {
        if(date == null) {
            return "";
        }

        // The output is a two-digit day, an abbreviated month name in the default locale, and a
        // four-digit year.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
        return formatter.format(date);
    }

    // Short distance
    public static String formatDistanceShort(Context context, Double distance) {
        if (distance == null) {
            return "";
        }
        else {
            // Unlike formatDistance, type 2 (UK) uses yards below the mile switch.
            switch(mLocaleType) {
                case 0:
                    return formatMetersShort(context, distance);
                case 1:
                    return formatFeetShort(context, distance);
                case 2:
                    return formatYardsShort(context, distance);
                default:
                    return formatMetersShort(context, distance);
            }
        }
    }

    // Short distance
    public static String formatDistanceText(Context context, String distanceText) {
        if(distanceText == null || distanceText.length() == 0) {
            return "";
        }
        else {
            // Surrounding whitespace is trimmed. Text that is not a number, including text made
            // only of spaces, throws NumberFormatException back to the caller.
            Double distance = Double.parseDouble(distanceText);
            return formatDistanceShort(context, distance);
        }
    }

    private static String formatFeetShort(Context context, Double distance) {
        if (distance == null) {
            return String.format(Locale.ENGLISH, ResourceText.getText(context, R.string.pattern_N_feet), formatInteger(0));
        }
        else {
            // Convert to feet from meters
            Double feetValue = distance * 3.28084;
            // 328.084 ft is 100 m and 5280 ft is one mile. For example, 2000 m is 6561.68 ft,
            // which is over a mile, so it becomes 1.2427 mi and prints as "1.2 mi".
            if (feetValue < 328.084) { // below 100m
                // round to 1ft
                return ResourceText.formatString(context, R.string.pattern_N_feet, formatLong(Math.round(feetValue)));
            }
            else if (feetValue < 5280) {  // 5280 feet = 1 Mile
                // round to 5ft
                long distance5 = (long) (5 * Math.round((feetValue / 5)));
                return ResourceText.formatString(context, R.string.pattern_N_feet, formatLong(distance5));
            }
            else {
                // Convert from meters to miles
                Double oilesValue = distance * 0.000621371;
                return formatUnitValue(oilesValue, context.getString(R.string.label_mi));
            }
        }
    }

    private static String formatYardsShort(Context context, Double distance) {
        if (distance == null) {
            return ResourceText.formatString(context, R.string.pattern_N_yard, formatLong(0L));
        }
        else {
            // The thresholds test meters, not yards: 109 m is about 119 yd and 1093 m is about
            // 1195 yd. For example, 50 m is 54.68 yd, shown as 55. 500 m is 546.8 yd; 546.8 / 5
            // rounds to 109, so it shows as 545.
            Double feetValue = distance * 1.09361;  // 1.09361 yards in 1m
            if (distance < 109) {
                // round to 1 yard
                return ResourceText.formatString(context, R.string.pattern_N_yard, formatLong(Math.round(feetValue)));
            }
            else if (distance < 1093) {
                // round to 5 yards
                long distance5 = (long) (5 * Math.round((feetValue / 5)));
                return ResourceText.formatString(context, R.string.pattern_N_yard, formatLong(distance5));
            }
            else {
                // Convert from meters to miles
                Double oilesValue = distance * 0.000621371;
                return formatUnitValue(oilesValue, context.getString(R.string.label_mi));
            }
        }
    }

    private static String formatMetersShort(Context context, Double distance) {
        if (distance == null) {
            return ResourceText.formatString(context, R.string.pattern_N_meters, formatLong(0L));
        } else {
            // <100m
            if (distance < 100) {
                return ResourceText.formatString(context, R.string.pattern_N_meters, formatLong(Math.round(distance)));
            }
            // <1km, 5m increments
            else if (distance < 1000) {
                // Between 100 m and 1 km the value rounds to 5 m. Above that, 1500 m becomes
                // formatUnitValue(1.5), giving "1.5 km", and 2000 m gives "2 km".
                return ResourceText.formatString(context, R.string.pattern_N_meters, formatLong(Math.round((distance / 5)) * 5 ));
            }

            else {
                return formatUnitValue(distance/1000, context.getString(R.string.label_km));
            }
        }
    }

    // Hours
    public static String formatHours(Context context, Double duration) {
        if (duration == null) {
            return "";
        } else {
            return formatHoursValue(context,duration, R.string.pattern_N_hours);
        }
    }

    public static String formatBytes(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Anything below one unit, negative values included, prints as the raw count with " B".
        if (bytes < unit) return bytes + " B";
        // The exponent is the whole part of the logarithm in base unit. For example, 1536 bytes
        // with si false gives exp 1, prefix "Ki" and "1.5 KiB". With si true it gives "1.5 kB".
        // The six prefix letters are enough for any long value.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");

        // Unlike most methods here, this format uses the default locale, so the decimal mark may
        // be a comma.
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static String formatInteger(Integer value) {
        // "%,d" with Locale.ENGLISH groups by commas, so 12345 becomes "12,345".
        return String.format(Locale.ENGLISH,"%,d", value);
    }

    public static String formatTwoDigits(Integer value) {
        return String.format(Locale.ENGLISH,"%02d", value);
    }

    public static String formatLong(Long value) {
        return String.format(Locale.ENGLISH,"%,d", value);
    }

    private static String formatUnitValue(double value, String unit) {
        // The choice is made on the value rounded to one decimal. 1.96 rounds to 2.0, which has no
        // fraction, so "%.00f" prints "2". 1.26 prints as "1.3".
        if( roundToDecimals(value, 1) % 1 == 0) {
            return String.format(Locale.ENGLISH, "%.00f %s", value, unit);
        } else {
            return String.format(Locale.ENGLISH, "%.01f %s", value, unit);
        }
    }

    private static String formatHoursValue(Context context, double value, int formatId) {
        String valueText = "";
        // The same one-decimal rule applies as in formatUnitValue: 2.04 hours prints as "2" inside
        // the hours pattern.
        if( roundToDecimals(value, 1) % 1 == 0) {
            valueText = String.format(Locale.ENGLISH, "%.00f", value);
        } else {
            valueText = String.format(Locale.ENGLISH, "%.01f", value);
        }
        return ResourceText.formatString(context, formatId, valueText);
    }

    public static int getLocaleType()  {
        return mLocaleType;
    }

    // Determine if this is US , UK or Metric Locale
    private static int detectLocaleType(Context context) {
        // The ISO3 country codes are compared, so a US locale ("USA") gives 1 and a UK locale
        // ("GBR") gives 2. Any other country, or a null locale, stays 0.
        int locale_type = 0;

        // Retrieve Application Locale
        Locale appLocale = context.getResources().getConfiguration().locale;
        if (appLocale != null) {
            if (appLocale.getISO3Country().equalsIgnoreCase(Locale.US.getISO3Country())) {
                locale_type = 1;
            } else if (appLocale.getISO3Country().equalsIgnoreCase(Locale.UK.getISO3Country())) {
                locale_type = 2;
            }
        }

        return locale_type;
    }

    public static void loadLocaleType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);
        // A saved value always wins over detection. detectLocaleType still runs on every call,
        // because it is evaluated as the default argument.
        mLocaleType = preferences.getInt("Formatter.mLocaleType", detectLocaleType(context));
    }

    public static boolean isLocaleSet() {
        // This returns true for either imperial type. A metric choice, whether saved or detected,
        // reads as not set.
        return mLocaleType != 0;
    }

    public static void refreshLocaleType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);
        mLocaleType = preferences.getInt("Formatter.mLocaleType", detectLocaleType(context));
    }

    private static double roundToDecimals(double d, int decimals) {
        double p1 = Math.pow(10, decimals);
        // This rounds to the nearest 10^-decimals. For example, (1.96, 1) gives round(19.6) = 20,
        // and 20 / 10 = 2.0.
        return Math.round(d * p1) / p1;
    }

    // Switches between metric and the imperial system of the device locale
    public static void toggleLocaleType(Context context) {
        // Metric switches to the locale's imperial system: UK stays UK, and everything else
        // becomes US. Either imperial type switches back to metric. An unknown value is left as it
        // is, but it is still saved.
        switch (mLocaleType) {
            case 0:
                // Imperial: UK for UK locales, US otherwise
                mLocaleType = detectLocaleType(context);
                if (mLocaleType == 0) {
                    mLocaleType = 1;
                }
                else if (mLocaleType == 1) {
                    mLocaleType = 1;
                }
                else if (mLocaleType == 2) {
                    mLocaleType = 2;
                }
                break;
            case 1:
                // Back to metric
                mLocaleType = 0;
                break;
            case 2:
                // Back to metric
                mLocaleType = 0;
                break;
            default:
                // Invalid
                break;
        }

        // Save in shared pref
        SharedPreferences preferences = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("Formatter.mLocaleType", mLocaleType);
        // apply writes in the background, under the same key that loadLocaleType reads. From then
        // on, that saved choice overrides locale detection.
        editor.apply();	// using apply instead of commit
    }
}
