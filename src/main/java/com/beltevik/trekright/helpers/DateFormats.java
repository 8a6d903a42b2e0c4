package com.beltevik.trekright.helpers;

import org.json.JSONException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the user-data export files.
 */
public class DateFormats {

    private static SimpleDateFormat exchangeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    }

    public static String format(Date date) {
        return exchangeFormat().format(date);
    }

    /**
     * A text that is no such date is reported as bad JSON.
     */
    public static Date parse(String text) throws JSONException {
        try {
            return exchangeFormat().parse(text);
        } catch (ParseException e) {
            throw new JSONException("Bad date: " + text);
        }
    }

    public static String formatForFileName(Date date) {
        return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(date);
    }
}
