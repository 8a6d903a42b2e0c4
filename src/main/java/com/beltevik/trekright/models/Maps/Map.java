/*
 * Loads one installed map from its directory: the constructor lower-cases the id, parses
 * metadata.json through MapMetadata.load and records whether map.mbtiles exists. Two validity
 * checks coexist: the public isValid field is false when metadata.json is absent, while isValid()
 * rejects the default id "dataset", an empty id or metadata that failed to parse.
 */
package com.beltevik.trekright.models.Maps;

import android.content.Context;

import com.beltevik.trekright.helpers.AppStorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Contains helper functions for map files.
 */

public class Map {
    /**
     * The default "dataset" matches MapMetadata's default reference_id and is rejected by
     * isValid().
     */
    public String mapId = "dataset";
    private MapMetadata metadata = new MapMetadata();
    private Context mContext = null;
    private boolean isTilesLoaded = false;

    public boolean isValid = true;

    public Map(Context context, String mapID) {
        mContext = context;
        mapId = mapID.toLowerCase();

        if (!new File(AppStorage.getMapPath(mapId) + File.separator + "metadata.json").exists()) {
            isValid = false;
        }

        // Runs even when the file is absent: getMetadataString then returns "{}", which parses to
        // a MapMetadata with default field values rather than null.
        metadata = MapMetadata.load(getMetadataString());
        // Checked once here, so isTilesLoaded does not see a tiles file added later.
        isTilesLoaded = hasMBTilesPath();
    }

    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing newline, so the result ends with one; JSON parsing
                // ignores it.
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * @return Returns the metadata string formatted as JSON
     */
    private String getMetadataString() {
        final File targetFile = new File(AppStorage.getMapPath(mapId) + File.separator + "metadata.json");

        if (!targetFile.exists()) {
            return "{}";
        }
        InputStream fis = null;
        // Stays null if the file cannot be opened; load then returns null and isValid() reports
        // false.
        String result = null;
        try {
            fis = new FileInputStream(targetFile);
            result = convertStreamToString(fis);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private Boolean hasMBTilesPath() {
        final File targetFile = new File(AppStorage.getMapPath(mapId) + File.separator + "map.mbtiles");
        return targetFile.exists();
    }

    public MapMetadata getMetadata() {
        return metadata;
    }

    public boolean isTilesLoaded() {
        return isTilesLoaded;
    }

    boolean isValid() {
        if (mapId.equals("dataset") || mapId.length() == 0 || metadata == null) {
            return false;
        }
        return true;
    }

    public File mapTilesFile() {
        return new File(AppStorage.getMapPath(mapId) + File.separator + "map.mbtiles");
    }
}
