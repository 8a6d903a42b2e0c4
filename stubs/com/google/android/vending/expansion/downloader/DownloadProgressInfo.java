/*
 * Stand-in for DownloadProgressInfo of the Google Play APK expansion downloader library, which no
 * registry serves: only the fields the app reads.
 */
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
}
