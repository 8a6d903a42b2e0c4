/*
 * Stand-in for APKExpansionSupport of the Google Play APK expansion zip library, which no
 * registry serves: only the member the app calls.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

    /**
     * Opens main.<mainVersion>.<package>.obb and, over it, patch.<patchVersion>.<package>.obb
     * from <external storage>/Android/obb/<package>; a version of 0 or less is skipped. Returns
     * null when storage is not mounted or neither file exists.
     */
    static public ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
        ZipResourceFile zipFile = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String packageName = ctx.getPackageName();
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/Android/obb/" + packageName);
            String[] kinds = {"main", "patch"};
            int[] versions = {mainVersion, patchVersion};
            for (int i = 0; i < kinds.length; i++) {
                File file = new File(dir, kinds[i] + "." + versions[i] + "." + packageName + ".obb");
                if (versions[i] > 0 && file.isFile()) {
                    if (zipFile == null) {
                        zipFile = new ZipResourceFile(file.getPath());
                    } else {
                        zipFile.addPatchFile(file.getPath());
                    }
                }
            }
        }
        return zipFile;
    }
}
