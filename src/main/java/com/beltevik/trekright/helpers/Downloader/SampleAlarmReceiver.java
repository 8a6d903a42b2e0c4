/*
 * Passes the downloader's alarm broadcast to the expansion-file downloader library, which starts
 * MapsDownloaderService only when a download is still required.
 */
package com.beltevik.trekright.helpers.Downloader;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class SampleAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Pass the alarm intent on to the download service class
        try
        {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, MapsDownloaderService.class);
        }
        catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the error is logged and this alarm starts nothing.
            e.printStackTrace();
        }
    }
}
