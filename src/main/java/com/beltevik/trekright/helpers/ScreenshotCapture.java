/*
 * Saves the current window's root view as a JPEG at quality 50 to a fixed temp path, replacing any
 * earlier capture, and returns that file or null on any failure.
 */
package com.beltevik.trekright.helpers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenshotCapture {
    public static File captureScreenshot(Activity activity) {
        try {
            String path = AppStorage.getScreenshotPath();
            File screenshotFile = new File(path);
            if(screenshotFile.exists()) screenshotFile.delete();
            View v1 = activity.getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // The drawing cache is copied into a new bitmap before caching is turned off, so the
            // pixels outlive the cache.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imagePath = new File(path);
            FileOutputStream fos = new FileOutputStream(imagePath);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            return screenshotFile;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
