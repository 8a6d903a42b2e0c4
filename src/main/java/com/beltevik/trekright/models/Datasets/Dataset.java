/*
 * Represents one dataset on disk: its metadata, read from metadata.json in the constructor, plus a
 * pedia and a user-data SQLite database with DAO sessions opened later. openDataset stops
 * navigation, checks the files, runs the Migrator, opens both databases and their sessions, loads
 * the recommended map ids and starts route tasks. The two getSafe session getters call it whenever
 * their session is null. A missing file sets forceClose and a message instead of throwing, so
 * callers check isForceClose. closeDataset stops route work and navigation, then releases the
 * sessions and databases.
 */
package com.beltevik.trekright.models.Datasets;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.helpers.NavigationLocator;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.routetasks.RouteTaskManager;
import com.beltevik.trekright.models.pedia.DaoMaster;
import com.beltevik.trekright.models.pedia.DaoSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class Dataset {
    public DaoSession daoSessionPedia;
    public com.beltevik.trekright.models.userdata.DaoSession daoSessionUserData;
    public String datasetId = "";
    public String parentDatasetId = "";
    private SQLiteDatabase dbPedia;
    private SQLiteDatabase dbUserData;
    private boolean forceClose = false;
    private String forceCloseMessage;
    private Context mContext = null;
    private DatasetMetadata metadata = new DatasetMetadata();
    private RecommendedMapsIds recommendedMapsIds = new RecommendedMapsIds();

    /**
     * Only metadata is read here; with no metadata.json the text "{}" is parsed. The databases
     * stay closed until openDataset.
     */
    public Dataset(final Context context, final String datasetId) {
        this.mContext = context;
        this.datasetId = datasetId;
        this.metadata = DatasetMetadata.load(this.getMetadataString());
        this.parentDatasetId = this.metadata.getParentDataset();
    }

    /**
     * Reads line by line with the platform default charset and appends '\n' after each line, so
     * line endings come out uniform. A read error keeps the text gathered so far.
     */
    private String convertStreamToString(final InputStream inputStream) {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        final StringBuilder builder = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    private String getMetadataString() {
        return this.getRawStringFrom(AppStorage.getDatasetDir(this.datasetId) + File.separator + "metadata.json", "{}");
    }

    /**
     * The default is returned only when the file is absent. If opening the file fails, the result
     * is null.
     */
    private String getRawStringFrom(String filePath, String defaultValue) {
        File file = new File(filePath);
        if (!file.exists()) {
            return defaultValue;
        }

        FileInputStream inputStream = null;
        String output = null;

        try {
            inputStream = new FileInputStream(file);
            output = convertStreamToString(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return output;
    }

    private String getRecommendedIDsString() {
        return this.getRawStringFrom(AppStorage.getDatasetDir(this.datasetId) + File.separator + "recommended-maps-ids.json", "[]");
    }

    /**
     * The marker file is deleted once seen, so this reports true only on the first call after the
     * marker appears.
     */
    private Boolean isDatasetHasBeenUpdatedOrNew() {
        File file = new File(AppStorage.getDatasetDir(this.datasetId) + File.separator + "newdataset");
        Boolean exists = file.exists();
        if (exists) {
            file.delete();
        }
        return exists;
    }

    private void setupDatabase() {

        if (!this.validateFiles()) {
            forceClose = true;
            forceCloseMessage = "TrailSmart can't continue.\n Default dataset is missing.";
            return;
        }

        /**
         * Run migration on each start, before the databases are opened.
         */
        new Migrator(
                this.mContext,
                AppStorage.getPediaDbPath(this.datasetId),
                AppStorage.getUserDataDbPath(this.datasetId)
        );

        this.dbPedia = this.mContext.openOrCreateDatabase(AppStorage.getPediaDbPath(this.datasetId), 0, null);

        // Open with the write-ahead-logging flag on API >= 16
        if (Build.VERSION.SDK_INT >= 16) {
            this.dbUserData = this.mContext.openOrCreateDatabase(AppStorage.getUserDataDbPath(this.datasetId), 8, null);
        } else {
            this.dbUserData = this.mContext.openOrCreateDatabase(AppStorage.getUserDataDbPath(this.datasetId), 0, null);
        }
        // Called on both paths, so a database opened without the flag before API 16 still switches
        // to write-ahead logging.
        this.dbUserData.enableWriteAheadLogging();

        this.daoSessionPedia = new DaoMaster(this.dbPedia).newSession();
        this.daoSessionUserData = new com.beltevik.trekright.models.userdata.DaoMaster(this.dbUserData).newSession();
    }

    /**
     * Checks the dataset directory, the pedia database and the user-data database in that order,
     * and stops at the first missing one with its message.
     */
    private boolean validateFiles() {

        File dataDirectory = new File(AppStorage.getDatasetDir(this.datasetId));

        if (!dataDirectory.exists()) {
            forceClose = true;
            forceCloseMessage = "TrailSmart can't continue.\nNo storage space available.";

            return false;
        }

        File dataset = new File(AppStorage.getPediaDbPath(this.datasetId));

        if (!dataset.exists()) {
            forceClose = true;
            forceCloseMessage = "TrailSmart can't continue.\n Default dataset is missing.";

            return false;
        }

        File userData = new File(AppStorage.getUserDataDbPath(this.datasetId));

        if (!userData.exists()) {
            forceClose = true;
            forceCloseMessage = "TrailSmart can't continue.\nNo storage space available.";

            return false;
        }

        return true;
    }

    /**
     * Route tasks and navigation are stopped before any database closes. If the pedia session is
     * null, nothing is closed, and the user-data database is only closed after the pedia one.
     */
    public void closeDataset() {
        RouteTaskManager.cancelAll();
        NavigationLocator.stop();

        RouteTracker.reset();

        if (this.daoSessionPedia == null) {
            return;
        }
        this.daoSessionPedia.clear();
        this.daoSessionPedia = null;
        if (this.dbPedia != null) {
            this.dbPedia.close();
        }
        this.dbPedia = null;
        if (this.daoSessionUserData == null) {
            return;
        }
        this.daoSessionUserData.clear();
        this.daoSessionUserData = null;

        if (this.dbUserData != null) {
            this.dbUserData.close();
        }
        this.dbUserData = null;
    }

    public void firePrepareTasks() {
        RouteTaskManager.startResources(this.isDatasetHasBeenUpdatedOrNew());
    }

    public String getForceCloseMessage() {
        return this.forceCloseMessage;
    }

    public DatasetMetadata getMetadata() {
        return this.metadata;
    }

    /**
     * Parses the metadata items value: "12" gives 12, while a missing or non-numeric value such as
     * "12a" gives 0.
     */
    public Integer getMetadataItemsCount() {
        Integer itemsCount = 0;
        String items = this.metadata.getItems();
        if (items != null) {
            try {
                itemsCount = Integer.valueOf(items);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return itemsCount;
    }

    /**
     * If setup fails, the session stays null, so each call runs openDataset again and still
     * returns null.
     */
    public DaoSession getSafePediaSession() {
        if (this.daoSessionPedia == null) {
            this.openDataset();
        }
        return this.daoSessionPedia;
    }

    public com.beltevik.trekright.models.userdata.DaoSession getSafeUserDataSession() {
        if (this.daoSessionUserData == null) {
            this.openDataset();
        }
        return this.daoSessionUserData;
    }

    public boolean isForceClose() {
        return this.forceClose;
    }

    public boolean isRecommendded(final String id) {
        return this.recommendedMapsIds.isRecommended(id);
    }

    boolean isValid() {
        return !this.datasetId.equals("dataset") && this.datasetId.length() != 0;
    }

    /**
     * Navigation is stopped before the databases are opened. If the recommended ids fail to load,
     * the previous list stays in place. Prepare tasks start even when setup has set forceClose.
     */
    public void openDataset() {
        NavigationLocator.stop();
        this.setupDatabase();
        try {
            this.recommendedMapsIds = RecommendedMapsIds.load(this.getRecommendedIDsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.firePrepareTasks();
    }
}
