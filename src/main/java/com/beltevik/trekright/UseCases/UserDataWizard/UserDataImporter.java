/*
 * Imports a user's exported data, given as a plain JSON file or an archive holding a data.json,
 * into the active dataset in two calls that share one WizardState. load reads the uri into
 * userJson, checks that its admin block belongs to the active dataset or its parent, parses it
 * into userData and sets status and date on the state. applyImport must come after a load that set
 * userJson and userData, since both are read again there. It writes each selected section through
 * the helpers, adds to the counts and marks the state DONE.
 */
package com.beltevik.trekright.UseCases.UserDataWizard;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.beltevik.trekright.activities.MainActivity;
import com.beltevik.trekright.helpers.ZipUtils;
import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.lookup.FlagHelper;
import com.beltevik.trekright.helpers.lookup.ItemFavoriteHelper;
import com.beltevik.trekright.helpers.lookup.RankHelper;
import com.beltevik.trekright.models.Datasets.Activator;
import com.beltevik.trekright.models.Datasets.Dataset;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataImporter {
    /**
     * Shared with the caller: load and applyImport both change this object in place and hand it
     * back.
     */
    private WizardState importState;

    private Context context;
    private Uri uri;

    /**
     * Set by load and read again by applyImport for the map_config and settings blocks.
     */
    private JSONObject userJson;
    private UserDataImport userData;

    public UserDataImporter(Context context, Uri uri, WizardState importState) {
        this.context = context;
        this.uri = uri;
        this.importState = importState;
    }

    /**
     * Reads line by line and adds '\n' after each line, so non-empty text always ends with a
     * newline. On an IOException the text read so far is returned, and the stream is closed either
     * way.
     */
    private String readStream(InputStream inputStream){
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream));
        StringBuilder total = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                total.append(line).append('\n');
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

        return total.toString();
    }
    /**
     * Returns null when no dataset id is active; both public entry points then fail at once.
     */
    private Dataset getActiveDataset(){
        Dataset dataset = null;
        String datasetId = Activator.activeDatasetId(context);
        if(datasetId != null){
            dataset = new Dataset(context, datasetId);
        }
        return dataset;
    }

    /**
     * The path is joined by plain string concatenation, so the temp dir string needs a trailing
     * separator for data.json to land inside it.
     */
    private File getDataFile(){
        return new File(AppStorage.getTempDir() + "data.json");
    }
    /**
     * Takes the text after the last dot: "trip.backup.zip" gives "zip". With no dot, lastIndexOf
     * gives -1, +1 is 0, and the whole name comes back, so "export" falls to the default branch of
     * load.
     */
    public static String getExtension(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".")+1);
    }

    /**
     * Returns null only if the stream cannot be opened. Otherwise it returns what readStream
     * collected, which closes the stream itself before the close below runs.
     */
    private String readDescriptor(FileDescriptor fileDescriptor){
        String result = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(fileDescriptor);
            result = readStream(fileInputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(fileInputStream != null){
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Adds to the section's running count. The map must already hold the section, because unboxing
     * a missing entry throws a NullPointerException.
     */
    private void incrementCount(WizardState.Section section, int value){
        int v = importState.counts.get(section);
        importState.counts.put(section, v + value);
    }

    public WizardState load(){

        // Starts as INVALID so that every early return below leaves it there, except for a dataset
        // mismatch, which sets its own status.
        importState.status = WizardState.ImportStatus.INVALID;

        Dataset dataset = getActiveDataset();
        if(dataset == null){
            importState.result = WizardState.Result.FAILED;
            return importState;
        }

        // The extension picks how the uri is read: "json" is parsed directly, "zip" must unzip,
        // and any other value tries to unzip and falls back to reading the uri as JSON.
        String extension = getExtension(uri.getLastPathSegment());

        try {

            switch (extension){
                case "json":
                    ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    String jsonText = readDescriptor(fileDescriptor);
                    // The text is fully read before the descriptor closes, so closing here does
                    // not cut the parse short.
                    parcelFileDescriptor.close();
                    userJson = new JSONObject(jsonText);
                    break;
                default:
                    File tempDir = new File(AppStorage.getTempDir());
                    boolean flatDataJson = false;
                    try {
                        // A true result means a data.json now sits in the temp dir. A false result
                        // sends the else branch to read the original uri as JSON.
                        flatDataJson = ZipUtils.unzipFromUri(context, uri, tempDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                        importState.result = WizardState.Result.FAILED;
                        return importState;
                    }
                    try {
                        if(flatDataJson){
                            File dataFile = getDataFile();
                            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(
                                    Uri.fromFile(dataFile), "r");
                            FileDescriptor dataDescriptor = pfd.getFileDescriptor();
                            String djn = readDescriptor(dataDescriptor);
                            pfd.close();
                            if(!dataFile.exists()){
                                importState.result = WizardState.Result.FAILED;
                                return importState;
                            }else{
                                // The extracted copy is deleted once read, so a later import never
                                // picks up this one's data.json.
                                dataFile.delete();
                            }
                            userJson = new JSONObject(djn);
                        }else{
                            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(
                                    uri, "r");
                            FileDescriptor dataDescriptor = pfd.getFileDescriptor();
                            String djn = readDescriptor(dataDescriptor);
                            pfd.close();
                            userJson = new JSONObject(djn);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        importState.result = WizardState.Result.FAILED;
                        return importState;
                    }
                    break;
                case "zip":
                    File tempDir2 = new File(AppStorage.getTempDir());
                    tempDir2.exists();
                    try {
                        // Unlike the default branch, a false result here leaves userJson as it
                        // was, and the dataset check below decides whether anything usable was
                        // loaded.
                        boolean flatDataJson2 = ZipUtils.unzipFromUri(context, uri, tempDir2);
                        if(flatDataJson2){
                            File dataFile2 = getDataFile();
                            ParcelFileDescriptor pfd2 = context.getContentResolver().openFileDescriptor(
                                    Uri.fromFile(dataFile2), "r");
                            FileDescriptor dataDescriptor2 = pfd2.getFileDescriptor();
                            String djn = readDescriptor(dataDescriptor2);
                            pfd2.close();
                            if(!dataFile2.exists()){
                                importState.result = WizardState.Result.FAILED;
                                return importState;
                            }else{
                                dataFile2.delete();
                            }
                            userJson = new JSONObject(djn);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        importState.result = WizardState.Result.FAILED;
                        return importState;
                    }
                    break;
            }

            // Checked before the FAILED test so that a mismatch is reported with its own status. A
            // missing admin or dataset key throws instead, and the catch below marks the load
            // FAILED.
            if(!matchesDataset(dataset)){
                importState.result = WizardState.Result.FAILED;
                importState.status = WizardState.ImportStatus.DATASET_MISMACH;
                return importState;
            }

            if(importState.result == WizardState.Result.FAILED){
                return importState;
            }
            // Parsing into UserDataImport fills the per-section data that applyImport reads, and
            // it also receives the state.
            userData = new UserDataImport(userJson, importState);

            importState.date = userData.date;
            importState.status = WizardState.ImportStatus.OK;
        } catch (Exception e) {
            e.printStackTrace();
            importState.result = WizardState.Result.FAILED;
            return importState;
        }

        return importState;
    }

    /**
     * Checks the dataset again, then applies each selected section in its own try block. A failing
     * section is printed and skipped, the later sections still run, and the result still ends as
     * DONE.
     */
    public WizardState applyImport() throws JSONException {

        Dataset dataset = getActiveDataset();
        if(dataset == null){
            importState.result = WizardState.Result.FAILED;
            return importState;
        }
        if(!matchesDataset(dataset)){
            importState.result = WizardState.Result.FAILED;
            return importState;
        }
        if(importState.result == WizardState.Result.FAILED){
            return importState;
        }
        if(importState.selected.get(WizardState.Section.activeRoute)){
            try{
                if(userData.activeRoute != null){
                    // When notes are not selected, the route's notes are emptied so that saving
                    // the route does not bring them in by another path.
                    if(!importState.selected.get(WizardState.Section.notes)){
                        userData.activeRoute.notes = new ArrayList<>();
                    }
                    userData.activeRoute.save(context, importState);
                    incrementCount(WizardState.Section.activeRoute, 1);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if(importState.selected.get(WizardState.Section.notes)){
            try {
                // The importer returns the state it updated, and it is stored back so later
                // sections keep its counts.
                importState = NoteEntry.importNotes(context, userData.notes, null, importState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(importState.selected.get(WizardState.Section.flags)) {
            try {
                // Existing flags are cleared first, so the import replaces them rather than
                // merging. Favorites and ratings below do the same.
                FlagHelper.clearItemFlags(context);
                importState = FlagEntry.importFlags(context, userData.flags, importState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(importState.selected.get(WizardState.Section.favorites)){
            try {
                ItemFavoriteHelper.clearFavorites(context);
                for(FavoriteEntry favoriteEntry: userData.favorites){
                    importState = favoriteEntry.applyTo(context, importState);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(importState.selected.get(WizardState.Section.ratings)){
            try {
                RankHelper.clearRanks(context);
                for(RankEntry entry: userData.ratings){
                    importState = entry.applyTo(context, importState);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(importState.selected.get(WizardState.Section.mapConfig)){

            try{
                // Every key is read before the editor opens, so a missing key throws a
                // JSONException before anything is written and the preferences stay as they were.
                JSONObject mapJson = userJson.getJSONObject("map_config");
                if (mapJson != null) {

                    Boolean hide_pins = mapJson.getBoolean("hide_pins");
                    Boolean show_route = mapJson.getBoolean("show_route");
                    Boolean show_stage = mapJson.getBoolean("show_stage");
                    Boolean show_section = mapJson.getBoolean("show_section");
                    Boolean show_off_section = mapJson.getBoolean("show_offline_sections");
                    Double line_width = mapJson.getDouble("line_width");
                    int google_mode = mapJson.getInt("google_mode");
                    String map_type = mapJson.getString("map_type");
                    // Offline-only mode is turned on only when map_type is exactly "osm"; any
                    // other type turns it off.
                    Boolean use_offline = map_type.compareTo("osm") == 0;

                    SharedPreferences prefs = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("map_google_type", google_mode);
                    editor.putInt("map_line_width", toLineWidth(line_width));
                    editor.putBoolean("map_Hide_All_Pins", hide_pins);
                    editor.putBoolean("map_use_only_offline", use_offline);
                    editor.putBoolean("map_show_route", show_route);
                    editor.putBoolean("map_show_stage", show_stage);
                    editor.putBoolean("map_show_section", show_section);
                    editor.putBoolean("map_show_offsection", show_off_section);
                    editor.apply();

                    // Set to 1 rather than incremented, since the map config is a single record.
                    importState.counts.put(WizardState.Section.mapConfig, 1);

                }

            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
        if(importState.selected.get(WizardState.Section.settings)){

            try{
                JSONObject settingsJson = userJson.getJSONObject("settings");
                if (settingsJson != null) {

                    int check_updates = settingsJson.getInt("check_updates");
                    // Stored inverted: use_metric true is saved as 0 and false as 1.
                    int useMetric = settingsJson.getBoolean("use_metric") ? 0 : 1;

                    SharedPreferences prefs = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Any non-zero check_updates value turns auto-update on, so 0 is the only way
                    // to turn it off.
                    editor.putBoolean("DB_AUTO_UPDATE", check_updates != 0);
                    editor.putInt("Formatter.mLocaleType", useMetric);
                    editor.apply();

                    // Called after apply, which updates the in-memory preferences at once, so the
                    // formatter reads the new unit type.
                    UnitFormatter.refreshLocaleType(context);

                    importState.counts.put(WizardState.Section.settings, 1);

                }

            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }

        importState.result = WizardState.Result.DONE;

        // Only a MainActivity context is refreshed, so the screen shows the imported data; any
        // other context is left alone.
        if(context instanceof MainActivity){
            ((MainActivity)context).reloadFragment();
        }

        return importState;
    }

    private int toLineWidth(double value){
        // Inverse of the exporter's (width - 9) / 11: 1.7 gives round(18.7)+9 = 28, and 0.9 gives 19.
        return (int) Math.round(value * 11) + 9;
    }

    /**
     * A direct id match wins first. Otherwise the dataset's parent id, or its own id when it has
     * no parent, must equal the file's parent_dataset. For example, a dataset "A" with parent "P"
     * accepts a file whose dataset is "B" and whose parent_dataset is "P", and a dataset "A" with
     * no parent accepts a file whose parent_dataset is "A".
     */
    public boolean matchesDataset(Dataset dataset) throws JSONException {

        JSONObject adminJson = userJson.getJSONObject("admin");
        if(adminJson == null){
            throw new JSONException("Json is not user data.");
        }

        String jsonDatasetId = adminJson.getString("dataset");
        if(jsonDatasetId == null){
            throw new JSONException("Json is not user data.");
        }

        if(dataset.datasetId.compareTo(jsonDatasetId) == 0){
            return true;
        }

        String parentDatasetId = null;



        if(dataset.parentDatasetId != null && dataset.parentDatasetId.length() > 0){
            parentDatasetId = dataset.parentDatasetId;
        }else{
            parentDatasetId = dataset.datasetId;
        }

        if(parentDatasetId == null){
            return false;
        }

        // A missing parent_dataset key throws a JSONException here rather than returning false,
        // and only a present but empty value returns false.
        String jsonParentDatasetId = adminJson.getString("parent_dataset");
        if(jsonParentDatasetId == null || jsonParentDatasetId.length() == 0){
            return false;
        }else{
            if(parentDatasetId.compareTo(jsonParentDatasetId) != 0){
                return false;
            }
        }
        return true;
    }
}
