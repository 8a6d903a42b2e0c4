/*
 * Installs maps into per-map directories from three sources: metadata JSON written out as
 * metadata.json, files copied from the app's BuildinMaps assets, and plugin apps launched by
 * intent. It shares state with the rest of the app through StoreApplication's installingMapIds
 * set, which downloadAndinstallPreBuild fills and installPreBuild clears, and through Activator,
 * which installMap uses to make a map active. UninstallerHelper and InstallerHelper each act on
 * one map ID, deleting or filling the directory AppStorage.getMapPath gives for it.
 */
package com.beltevik.trekright.models.Maps;

import android.content.Context;
import android.content.Intent;

import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.fragments.map.model.ReferenceChangeListener;
import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.helpers.MapObbInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Handles map installation
 */
public class Installer {

    private Context mContext;


    public Installer(Context context) {
        mContext = context;
    }


    /**
     * Marks the map as in progress under its lower-cased id, flags the OBB content as uninstalled
     * and asks the map list to refresh; no files are copied here, and installPreBuild later clears
     * the in-progress mark.
     */
    public void downloadAndinstallPreBuild(String packageName, final ReferenceChangeListener listener) {
        StoreApplication.getInstance().installingMapIds.add(packageName.toLowerCase());
        MapObbInstaller installer = new MapObbInstaller(StoreApplication.getInstance().getBaseContext());
        installer.markUninstalled();
        StoreApplication.getInstance().mapListController.refresh();
    }

    public void installFirstMapFromPlugins(PluginsDetector pluginsDetector) {
        for (String plugin : pluginsDetector.getAddedPlugins()) {
            // Each added plugin is reached through an implicit intent whose action ends in the
            // plugin name; resolveActivity skips plugins with no matching activity, because
            // starting an unresolved intent would throw. The loop stops after the first launch.
            Intent intent = new Intent(String.format("com.trekopedia.trailsmart.plugin.%s", plugin));
            if(intent.resolveActivity(mContext.getPackageManager()) != null) {
                intent.putExtra("TRAIL-SMART", true);
                mContext.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Installs a single map from metadata download
     *
     * @param metadataJson JSON of metadata (as per dataset metadata format)
     */
    public void installMap(String metadataJson) {
        if (metadataJson == null) {
            return;
        }

        MapMetadata metadata = MapMetadata.load(metadataJson);
        if (metadata == null) {
            return;
        }
        // The id becomes a directory name, so an id that could point outside the maps folder is
        // refused before anything is written or activated.
        if (!isMapDirectoryName(metadata.getReference_id())) {
            return;
        }
        // Building an InstalledProvider rescans installed packages and map directories, and it may
        // itself activate the first installed map when none is active; the activation just below
        // then replaces that choice.
        MapMetadata checkMetadata = new InstalledProvider(mContext).getItem(metadata.getReference_id());

        // Activation runs whether or not the map was already installed, and it clears the saved
        // zoom and position.
        Activator.activate(mContext, metadata.getReference_id()); //Make the new map active
        if (checkMetadata == null) {
            //If map isn't installed yet, install it here.
            String mapPath = AppStorage.getMapPath(metadata.getReference_id());
            File directory = new File(mapPath);
            directory.mkdirs();
            FileOutputStream fos = null;


            // Writing metadata.json is what makes the directory count as a map: Map sets its
            // isValid field to false when this file is absent.
            File file = new File(directory,"metadata.json");
            try {
                file.createNewFile();
                fos = new FileOutputStream(file);
                OutputStreamWriter osw = new OutputStreamWriter(fos);
                osw.append(metadataJson);
                osw.close();
                fos.flush();
                fos.close();
            } catch (Exception e) {
                String dbg = "File write failed: " + e.toString();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Installs maps from plugins that were added
     *
     * @param detector detector instance with information about added plugins
     */
    public void installMapFromPlugins(PluginsDetector detector) {
        for (String plugin : detector.getAddedPlugins()) {
            Intent intent = new Intent(String.format("com.trekopedia.trailsmart.plugin.%s", plugin));
            if(intent.resolveActivity(mContext.getPackageManager()) != null) {
                intent.putExtra("TRAIL-SMART", true);
                mContext.startActivity(intent);
            }

        }
    }

    /**
     * Trigger installation of a prebuilt map
     *
     * @param mapid map name in assets
     * @throws IOException if copying the map files fails
     */
    public void installPreBuild(String mapid) throws IOException {
        // The in-progress mark is cleared before copying, so it is gone even if the copy then
        // throws.
        StoreApplication.getInstance().installingMapIds.remove(mapid.toLowerCase());
        InstallerHelper helper = new InstallerHelper(mContext, mapid, (File) null);
        helper.install();

    }

    /**
     * Install pre-build maps
     */
    public void installPrebuild() throws IOException {
        // Copies every map under BuildinMaps using the asset names as given, without lower-casing
        // them or touching installingMapIds; the first IOException stops the remaining maps.
        String[] list = AppStorage.listAssets(mContext, "BuildinMaps");

        for (String name : list) {
            InstallerHelper helper = new InstallerHelper(mContext, name, (File) null);
            helper.install();
        }
    }

    public void uninstallMapMeta(String mapid) {
        UninstallerHelper helper = new UninstallerHelper(mapid);
        helper.uninstall();
    }

    /**
     * A map ID names a single directory inside the maps folder.
     */
    private static boolean isMapDirectoryName(String mapId) {
        // Example: "alps" passes, while "../alps" and "a/b" fail, because File.getName keeps only
        // the last path element ("alps" and "b"), which differs from the whole id.
        return mapId != null && !mapId.equals(".") && !mapId.equals("..")
                && mapId.equals(new File(mapId).getName());
    }



    private final class UninstallerHelper {
        private String mMapId;

        /**
         * @param mapId MapID to uninstall
         */
        private UninstallerHelper(String mapId) {
            this.mMapId = mapId;
        }

        private void uninstall() {
            // Remove all the data files
            File directory = new File(AppStorage.getMapPath(mMapId));
            AppStorage.deleteRecursively(directory);
            if (new File(AppStorage.getMapPath(mMapId)).exists())
            {

            }
        }
    }


    private final class InstallerHelper {

        private File mSource;
        private String mMapId;
        private Context mContext;

        /**
         * Creates installer instance --
         *
         * @param mapmetadataId -- map ID
         * @param source        -- directory containing map files
         *                      <p>
         *                      If source==null, then tries to install from assets
         */
        private InstallerHelper(Context context, String mapmetadataId, File source) {
            mMapId = mapmetadataId;
            mSource = source;
            mContext = context;
        }


        /**
         * Installs map
         */
        private void install() throws IOException {
            // The assets path is the one handled here, taken when no source directory was given.
            if (mSource == null) {
                installFromAssets();
            }
        }




        /**
         * Installs map from assets
         */
        private void installFromAssets() throws IOException {
            //Build path as assets/BuildinMaps/mapname/map files
            String sep = File.separator;
            String pathPrefix = "BuildinMaps" + sep + mMapId + sep;


            //Source directory
            String basePath = "BuildinMaps" + sep + mMapId;
            // Lists the files directly under BuildinMaps/<mapId>; each is copied into the map
            // directory under the same name.
            String[] files = mContext.getAssets().list(basePath);

                String mapPath = AppStorage.getMapPath( mMapId);

                for (String file : files) {
                    File directory = new File(mapPath);
                    directory.mkdirs();
                    String dstfile = directory.getPath()+File.separator+file;
                    File file2 = new File(dstfile);
                    // The destination is created empty, then filled by copyStream from the opened
                    // asset; installMbtiles runs for this map after each copied file.
                    file2.createNewFile();
                    MapObbInstaller.copyStream(mContext, mContext.getAssets().open(pathPrefix + file), dstfile);
                    MapObbInstaller installer = new MapObbInstaller(mContext);
                    installer.installMbtiles(mMapId);
                }


        }
    }
}
