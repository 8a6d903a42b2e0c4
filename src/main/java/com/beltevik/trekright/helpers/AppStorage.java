/*
 * Resolves every on-device path the app uses from three roots under the app's external files
 * directory: Datasets, Maps and Temp. initDirectories creates those roots and caches their paths
 * in static fields, and each getter concatenates onto them, so it has to run before any getter or
 * listing call. The dataset getters also create the per-dataset subdirectories they point into,
 * while the temp, map, JSON and log getters only build strings. The listing helpers return a fresh
 * list and never null.
 */
package com.beltevik.trekright.helpers;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppStorage {
    private static String datasetsDir;
    private static String mapsDir;
    private static String tempDir;

    public static void initDirectories(Context context){
        File datasetsDirFile = new File(context.getExternalFilesDir(null), "Datasets");
        datasetsDirFile.mkdirs();
        datasetsDir = datasetsDirFile.getPath();
        File mapsDirFile = new File(context.getExternalFilesDir(null), "Maps");
        mapsDirFile.mkdirs();
        mapsDir = mapsDirFile.getPath();
        File tempFile = new File(context.getExternalFilesDir(null), "Temp");
        tempFile.mkdirs();
        tempDir = tempFile.getPath();
    }

    /**
     * Deletes depth-first: children go before their parent because a directory can only be removed
     * once it is empty. A plain file has no listing (null) and is deleted directly; failed
     * deletions are not reported.
     */
    public static void deleteRecursively(File file){

        File[] list = file.listFiles();
        if (list != null) {
            for (File f : list) {
                deleteRecursively(f);
            }
        }
        file.delete();
    }

    public static List<File> listDatasets(){
        return listSubdirectories(new File(datasetsDir));
    }
    /**
     * Returns only the immediate child directories of path; a missing or unreadable path yields an
     * empty list because listFiles returns null there.
     */
    private static List<File> listSubdirectories(File path) {
        List<File> subdirectories = new ArrayList<>();
        File[] files = path.listFiles();
        if(files==null) return subdirectories;

        for(File file: files)
            if(file!=null)
                if(file.isDirectory())
                    subdirectories.add(file);

        return subdirectories;
    }

    /**
     * Keeps only the non-directory entries of directory, one level deep, and returns an empty list
     * when the directory cannot be listed.
     */
    public static List<File> listFiles(File directory) {
        List<File> subdirectories = new ArrayList<>();
        File[] fileList = directory.listFiles();
        if(fileList==null) return subdirectories;
        for(File file: fileList) {
            if(!file.isDirectory()) {
                subdirectories.add(file);
            }
        }
        return subdirectories;
    }

    public static List<File> listMaps(){
        return listSubdirectories(new File(mapsDir));
    }

    public static String getStateFilePath() {
        return tempDir + File.separator + "app_state.data";
    }

    public static String getTempDirPrefix() {
        return tempDir + File.separator;
    }

    public static String getDefaultMapPath() {
        return mapsDir + File.separator + "default_maps.mbtiles";
    }

    /**
     * Creates Datasets/name if needed as a side effect, so getDatasetLogoPath also makes the
     * directory even when the logo file is absent.
     */
    public static String getDatasetDir(String name) {
        File dir = new File(datasetsDir, name);
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getDatasetLogoPath(String name) {
        return getDatasetDir(name) + File.separator + "data_logo.svg";
    }
    public static String getPediaDbPath(String name) {
        File dir = new File(datasetsDir, name + File.separator + "Pedia");
        dir.mkdirs();
        return dir.getPath() + File.separator + "pedia.sqlite";
    }
    public static String getUserDataDbPath(String name) {
        File dir = new File(datasetsDir, name + File.separator + "UserData");
        dir.mkdirs();
        return dir.getPath() + File.separator + "user_data.sqlite";
    }
    /**
     * Unlike the other dataset getters, this creates no directory and does not nest under a
     * dataset name: file "x" maps to Datasets/x.json.
     */
    public static String getJsonPath(String file) {
        return datasetsDir + File.separator + file + ".json";
    }

    public static String getMapPath(String file) {
        return (new File(mapsDir, file)).getPath();
    }
    public static String getScreenshotPath() {
        return getTempDir() + "screenshot.jpg";
    }
    public static String getTempDir() {
        return tempDir + File.separator;
    }
    public static String getTempFilePath(String name) {
        return getTempDir() + name;
    }

    /**
     * Log files land in the Maps root, named from logType plus Date.toString of the current time,
     * so two calls within the same second produce the same path.
     */
    public static String getLogFilePath(String logType) {
        return mapsDir + File.separator + logType + "_" + new Date().toString() + ".txt";
    }

    /**
     * Lists the asset entries under path; a null context or an IOException from the asset manager
     * gives an empty array instead of failing.
     */
    public static String[] listAssets(Context context, String path) {
        String[] list;

        if (context == null)
            return new String[0];

        try {
            list=context.getAssets().list(path);
        } catch (IOException e) {
            list = new String[0];
        }

        return list;
    }
}
