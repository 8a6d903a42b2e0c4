package com.beltevik.trekright.helpers;

public class UrlUtils {
    public static String stripScheme(String url) {
        return url.toLowerCase().replace("http://", "").replace("https://", "");
    }
}
