/*
 * Stand-in for Helpers of the Google Play APK expansion downloader library, which no registry
 * serves: only the members the app calls, working on the files Google Play leaves in
 * <external storage>/Android/obb/<package>.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {

    static public String getSaveFilePath(Context c) {
        return Environment.getExternalStorageDirectory().toString() + "/Android/obb/" + c.getPackageName();
    }

    static public String generateSaveFileName(Context c, String fileName) {
        return getSaveFilePath(c) + File.separator + fileName;
    }

    /**
     * Name of an expansion file, e.g. main.12.com.example.obb.
     */
    static public String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /**
     * True only when the file is in the save folder and has exactly fileSize bytes.
     */
    static public boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(generateSaveFileName(c, fileName));
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }
}
