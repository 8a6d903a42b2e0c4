package com.beltevik.trekright.helpers.Downloader;

import a.d.a.b.a.a.c_2;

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
            c_2.d(context, intent, MapsDownloaderService.class);
        }
        catch (PackageManager.NameNotFoundException e) {
            // The exception is only logged and the receiver returns normally.
            e.printStackTrace();
        }
    }
}
