/*
 * Stand-in for DownloaderService of the Google Play APK expansion downloader library, which no
 * registry serves. It has no licence server to ask, so it refuses every request: it cannot be
 * bound and stops as soon as it is started.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
