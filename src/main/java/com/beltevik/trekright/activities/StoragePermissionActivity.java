/*
 * Holds storage permission helpers. A static method requests read and write external storage
 * together when either is missing, one method checks whether the API level uses runtime
 * permissions, and a result callback starts or stops NavigationLocator.
 */
package com.beltevik.trekright.activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.beltevik.trekright.helpers.NavigationLocator;

public class StoragePermissionActivity extends AppCompatActivity
{

    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    public static void requestStoragePermissions(Activity activity)
    {
        // Check if we have write permission
        int permissionWrite = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //in some cases if permission is already granted sometimes error occurs when re-requesting permissions.
        //so we don't need to request if permission is granted
        int permissionRead=0; //default to all right
        // The default of 0 equals PackageManager.PERMISSION_GRANTED, so below Jelly Bean the read
        // permission is not checked and only the write result decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissionRead=ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // Both permissions are requested together under code 877 when either one is not granted.
        if (permissionWrite != PackageManager.PERMISSION_GRANTED || permissionRead != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    storagePermissions,
                    877
            );
        }
    }


    public boolean isRuntimePermissionRequired()
    {
        // Returns true from API 23 on, the first level that grants dangerous permissions at
        // runtime.
        return android.os.Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 956:
            {
                // Only request code 956 is handled, and only the first grant result is read. An
                // empty result array, which Android sends when the request is interrupted, counts
                // as refused and leads to NavigationLocator.stop.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    //permission granted, start tracking
                    NavigationLocator.start(null);
                } else
                {
                    //no permissions
                    NavigationLocator.stop();
                }
                return;
            }
        }
    }
}
