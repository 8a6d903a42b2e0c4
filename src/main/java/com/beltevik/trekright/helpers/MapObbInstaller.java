/*
 * Installs map tiles from the app's main OBB expansion file. The constructor picks the highest
 * version among the main OBB files in the shared obb folder and records that file's size.
 * isMainObbValid checks the file against that size, installMbtiles copies a dataset's tiles out of
 * the archive into its map folder, and empty marker files record the installed state for each
 * version.
 */
package com.beltevik.trekright.helpers;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;

public class MapObbInstaller {
    private final Context context;
    /**
     * Set once in the constructor, so every method here uses the version and size found at that
     * moment.
     */
    private ObbInfo obbInfo;

    public MapObbInstaller(Context context) {
        this.context = context;
        // The version and size are fixed at construction. Files added later are not seen by this instance.
        int version = findLatestObbVersion(context);
        // With no OBB found the version is 0, and File.length() of a missing file is 0, so the
        // recorded size is 0.
        this.obbInfo = new ObbInfo(true, version, new File(Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, true, version))).length());
    }

    /**
     * Returns 0 when external storage is not mounted, the folder is missing or no name matches.
     * For example, main.12.<pkg>.obb and main.15.<pkg>.obb give 15.
     */
    static private int findLatestObbVersion(Context context) {
        int versionCode = 0;
        String packageName = context.getPackageName();

        String extStorageState = Environment.getExternalStorageState();
        if (extStorageState.equals(Environment.MEDIA_MOUNTED)) {
            File extStorageDir = Environment.getExternalStorageDirectory();
            File dir = new File(extStorageDir.toString() + "/Android/obb/" + packageName);
            Pattern pattern = Pattern.compile(
                    String.format("main.(\\d+).%s.obb", packageName));
            if (dir.exists()) {
                for (File file : AppStorage.listFiles(dir)) {
                    Matcher matcher = pattern.matcher(file.getName());
                    while (matcher.find()) {
                        // Group 1 is the digit run between "main" and the package name; the loop
                        // keeps the largest value seen.
                        int version = Integer.valueOf(matcher.toMatchResult().group(1));
                        if (version > versionCode) {
                            versionCode = version;
                        }
                    }
                }
            }
        }

        return versionCode;
    }

    /**
     * try-with-resources closes both the given input stream and the output file, even when a read
     * or write throws. Copying stops when read returns 0 or less.
     */
    static public void copyStream(Context context, InputStream inputStream, String filePath) throws IOException {
        byte[] bytes = new byte[1024];
        try (InputStream in = inputStream; FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
            for (int read; (read = in.read(bytes)) > 0; ) {
                fileOutputStream.write(bytes, 0, read);
            }
        }
    }


    public boolean isMainObbValid() {
        // The file name comes from the stored version, and doesFileExist also compares against the
        // size recorded at construction.
        String filePath = Helpers.getExpansionAPKFileName(context, obbInfo.usesMainObb, obbInfo.obbVersion);

        return Helpers.doesFileExist(context, filePath, obbInfo.fileSize, false);
    }

    public boolean isInstalled() {
        // A size of 0 is passed, so an empty marker file matches.
        String filePath = getMarkerFileName(context, "installed", obbInfo.obbVersion);

        return Helpers.doesFileExist(context, filePath, 0, false);
    }

    /**
     * The archive entry is named <datasetId>.mbtiles. Its destination is always map.mbtiles inside
     * that dataset's map folder.
     */
    public void installMbtiles(String datasetId) throws IOException {
        String mbtilesFileName = String.format("%s.mbtiles", datasetId);
        ZipResourceFile archive = APKExpansionSupport.getAPKExpansionZipFile(context, obbInfo.obbVersion, 0);
        // Without an archive for the version, nothing is copied and the method returns normally.
        if (archive == null) {
            new MapObbInstaller(context).isInstalled();
            return;
        }
        // The descriptor only tests that the entry exists and is closed at once. A missing entry
        // leaves the map folder unchanged with no error.
        AssetFileDescriptor descriptor = archive.getAssetFileDescriptor(mbtilesFileName);
        if (descriptor != null) {
            descriptor.close();
            String mbtilesPath = AppStorage.getMapPath(datasetId) + File.separator + "map.mbtiles";
            File mbtilesFile = new File(mbtilesPath);
            // Any previous map.mbtiles is removed before the copy writes a new one.
            if (mbtilesFile.exists()) mbtilesFile.delete();
            InputStream inputStream = null;
            inputStream = archive.getInputStream(mbtilesFileName);
            copyStream(context, inputStream, mbtilesFile.getPath());
        }
    }

    public void markUninstalled() {
        // Clears both markers that markInstalled sets, for the same version.
        clearMarker(context, "installed", obbInfo.obbVersion);
        clearMarker(context, "main", obbInfo.obbVersion);
    }

    public void markInstalled() {
        setMarker(context, "installed", obbInfo.obbVersion);
        setMarker(context, "main", obbInfo.obbVersion);
    }

    /**
     * A marker is an empty file <name>.<version>.<package>.marker beside the OBB, so
     * Helpers.doesFileExist(context, name, 0, false) finds it once set.
     */
    static private String getMarkerFileName(Context context, String name, int version) {
        return name + "." + version + "." + context.getPackageName() + ".marker";
    }

    /**
     * Creates parent directories before the file. An IOException is only printed, so the caller
     * cannot tell whether the marker exists.
     */
    static private void setMarker(Context context, String name, int version) {
        File marker = new File(Helpers.generateSaveFileName(context, getMarkerFileName(context, name, version)));
        try {
            marker.getParentFile().mkdirs();
            marker.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static private void clearMarker(Context context, String name, int version) {
        // The result of delete is ignored, so clearing a marker that is not there does nothing.
        new File(Helpers.generateSaveFileName(context, getMarkerFileName(context, name, version))).delete();
    }

    /**
     * Fixed per instance: the size is that of the main file found at construction.
     */
    private static class ObbInfo {
        /**
         * The only construction in this class passes true, so the main OBB name is always used.
         */
        final boolean usesMainObb;
        final int obbVersion;
        final long fileSize;

        ObbInfo(boolean usesMainObb, int versionCode, long fileSize) {
            this.usesMainObb = usesMainObb;
            this.obbVersion = versionCode;
            this.fileSize = fileSize;
        }
    }
}
