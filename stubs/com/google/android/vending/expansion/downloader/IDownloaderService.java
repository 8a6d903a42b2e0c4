/*
 * Stand-in for IDownloaderService of the Google Play APK expansion downloader library, which no
 * registry serves: only the member the app calls.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    void onClientUpdated(Messenger clientMessenger);
}
