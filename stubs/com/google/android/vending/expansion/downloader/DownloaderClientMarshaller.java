/*
 * Stand-in for DownloaderClientMarshaller of the Google Play APK expansion downloader library,
 * which no registry serves: only the members the app calls. There is no Google Play licence
 * server behind it, so the licence check it asks for always fails and nothing is ever downloaded.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;

    /**
     * Starts no service: asks for a licence check, which the stub from CreateStub reports as
     * failed (STATE_FAILED_UNLICENSED) when the client first connects.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass)
            throws NameNotFoundException {
        return LVL_CHECK_REQUIRED;
    }

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass)
            throws NameNotFoundException {
        return LVL_CHECK_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient itf, Class<?> downloaderService) {
        return new IStub() {
            // No service ever sends to it.
            private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()));
            // The failed service has stopped after reporting, so later connects bind to nothing.
            private boolean reported;

            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context c) {
                if (reported) return;
                reported = true;
                itf.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
            }

            @Override
            public void disconnect(Context c) {
                // Nothing was bound in connect.
            }
        };
    }
}
