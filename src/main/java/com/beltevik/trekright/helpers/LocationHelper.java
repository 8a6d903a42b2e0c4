/*
 * Answers location questions for a Context: whether location permission is held and whether the
 * GPS or network provider is on. Each provider check reads false if LocationManager throws.
 * isLocationAvailable requires the permission plus either provider. showGpsPrompt shows a dialog
 * that can open the system location settings, but only once, guarded by a shared-preferences flag.
 */
package com.beltevik.trekright.helpers;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.trekopedia.trailsmart.R;

public class LocationHelper {

    public static boolean isGpsEnabled(Context c) {
        LocationManager locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        boolean res = false;
        // Any exception from the query is swallowed, so a failed query counts as disabled.
        try {
            res = locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        return res;
    }

    public static boolean isLocationAvailable(Context c) {
        return hasLocationPermission(c) && isAnyProviderEnabled(c);
    }

    public static boolean hasLocationPermission(Context c) {
        // Below API 23 permissions are granted at install time, so the check passes. From API 23
        // on, either the fine or the coarse grant is enough.
        return (Build.VERSION.SDK_INT < 23 ||
                ContextCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(c, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isNetworkEnabled(Context c) {
        LocationManager locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        boolean res = false;
        try {
            res = locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        return res;
    }

    /**
     * Each provider is queried in its own try, so a failure on GPS still lets the network result
     * count.
     */
    public static boolean isAnyProviderEnabled(Context c) {
        LocationManager locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        try {
            gpsEnabled = locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {
        }

        boolean networkEnabled = false;
        try {
            networkEnabled = locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {
        }

        return gpsEnabled || networkEnabled;
    }

    public static void showGpsPrompt(Context context) {
        SharedPreferences settings = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);
        boolean prompted = settings.getBoolean("GPS_PROMT", false);
        // The flag is saved before the dialog appears, so the prompt shows at most once until the
        // app's preferences are cleared, even if it is dismissed without a choice.
        if (prompted) return;

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("GPS_PROMT", true);
        editor.apply();

        // AlertDialog.Builder needs a context that can host a window, such as an Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.message_gps_off);
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(callGPSSettingIntent);
            }
        });
        // Cancel only closes the dialog, and the saved flag keeps the prompt from returning.
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }
}
