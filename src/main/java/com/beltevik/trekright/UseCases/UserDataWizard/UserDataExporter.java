/*
 * Exports the selected sections of the user's data as a JSON document, zipped into a file or
 * written to a content Uri. Both export methods first require an active dataset, then call
 * buildJson, which reads the selection flags from the shared WizardState and adds each exported
 * section's size to its counts. The JSON goes to data.json in the temp directory, and that single
 * file is zipped to the target. Errors while writing or zipping are caught, so callers learn of
 * them only from the returned file.
 */
package com.beltevik.trekright.UseCases.UserDataWizard;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.ZipUtils;
import com.beltevik.trekright.helpers.lookup.FlagHelper;
import com.beltevik.trekright.helpers.lookup.ItemFavoriteHelper;
import com.beltevik.trekright.helpers.lookup.NoteHelper;
import com.beltevik.trekright.helpers.lookup.RankHelper;
import com.beltevik.trekright.models.Datasets.Activator;
import com.beltevik.trekright.models.Datasets.Dataset;
import com.beltevik.trekright.models.userdata.ItemFavorite;
import com.beltevik.trekright.models.userdata.ItemFlag;
import com.beltevik.trekright.models.userdata.ItemNote;
import com.beltevik.trekright.models.userdata.ItemNoteDao;
import com.beltevik.trekright.models.userdata.ItemRank;
import com.beltevik.trekright.models.userdata.Route;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDataExporter {

    /**
     * Shared with the wizard: buildJson reads selected from it and adds to counts.
     */
    public WizardState state;

    private Context context;
    /**
     * Rebuilt from scratch on every buildJson call.
     */
    private JSONObject json;

    public UserDataExporter(Context ctx, WizardState initial) {
        this.context = ctx;
        this.state = initial;
    }

    private File dataFile() {
        // The file name is appended directly to the temp directory string, with no separator added
        // here.
        return new File(AppStorage.getTempDir() + "data.json");
    }

    /**
     * Maps the stored line width, default 11, to (w - 9) / 11 rounded to one decimal: 11 gives
     * 0.1818 and then 0.2, 20 gives 1.0, and 9 gives 0.0.
     */
    private double mapLineWidth() {

        SharedPreferences sharedPreferences = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);
        int lineWidth = sharedPreferences.getInt("map_line_width", 11);
        double width = (double)(lineWidth - 9) / 11.0;
        width = Math.round(width * 10.0) / 10.0;

        return width;
    }

    /**
     * Adds diff to the section's current count. Counts are never reset here, so repeated exports
     * keep adding to the values the WizardState constructor seeded with 0.
     */
    private void addCount(WizardState.Section section, int diff) {
        Integer count = state.counts.get(section);
        count += diff;
        state.counts.put(section, count);
    }

    // Returns the zip target once it has been created, even if zipping itself failed.
    public File exportToFile(String filePath) throws JSONException {

        // With no active dataset nothing is written and null is returned.
        Dataset dataset = activeDataset();
        if(dataset == null)
            return null;

        // The JSON is built, and the counts updated, before any file work, so the counts change
        // even if writing fails later.
        String contents = buildJson(dataset);

        File target = null;
        try {
            File outputFile = dataFile();
            // Any data.json left from an earlier export is removed before writing.
            if (outputFile.exists()) {
                outputFile.delete();
            }
            Writer output = new BufferedWriter(new FileWriter(outputFile));
            try {
                output.write(contents);
            } finally {
                output.close();
            }

            List<File> files = new ArrayList<>();
            files.add(outputFile);

            target = new File(filePath);

            // Zipping errors are only logged or ignored, and target is returned all the same.
            try {
                ZipUtils.zipFiles(files, target);
            } catch(FileNotFoundException e) {
                e.printStackTrace();
            } catch(IOException e) {
                e.printStackTrace();
            } catch(Exception e) {
            }

        } catch(Exception e) {
        }

        return target;
    }

    /**
     * Returns the data.json temp file, not the Uri target. Returns null when writing or zipping
     * failed, and with no active dataset.
     */
    public File exportToUri(Uri uri) throws JSONException {

        Dataset dataset = activeDataset();
        if(dataset == null)
            return null;

        String contents = buildJson(dataset);

        File outputFile = null;
        try {
            outputFile = dataFile();
            if (outputFile.exists()) {
                outputFile.delete();
            }
            Writer output = new BufferedWriter(new FileWriter(outputFile));
            try {
                output.write(contents);
            } finally {
                output.close();
            }

            List<File> files = new ArrayList<>();
            files.add(outputFile);

            try {
                // Opening the Uri in "w" mode throws FileNotFoundException when it cannot be
                // opened, and null is then returned.
                ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "w");
                try {
                    ZipUtils.zipFilesToDescriptor(files, descriptor.getFileDescriptor());
                } finally {
                    // Closing the descriptor in finally releases it even when zipping throws.
                    descriptor.close();
                }
            } catch(FileNotFoundException exception) {
                exception.printStackTrace();
                // On failure the temp file stays on disk but is no longer returned.
                outputFile = null;
            } catch(IOException exception) {
                exception.printStackTrace();
                outputFile = null;
            }

        } catch(Exception e) {
            // Any other failure, including one while writing data.json, also gives null.
            outputFile = null;
        }

        return outputFile;
    }

    private String buildJson(Dataset dataset) throws JSONException {

        // Each call starts a fresh object, and unselected sections are left out entirely.
        json = new JSONObject();

        if(state.selected.get(WizardState.Section.activeRoute)) {
            try {
                // The route that RouteTracker currently holds is exported; with none, the key is
                // absent and the count is unchanged.
                Route route = RouteTracker.route;
                if (route != null) {
                    json.put("active_route", RouteData.toJson(route));
                    addCount(WizardState.Section.activeRoute, 1);
                }
            } catch(JSONException e) {
                // A JSONException in a section is logged and the section omitted, and because
                // addCount runs after the put, a failed section adds nothing.
                e.printStackTrace();
            }
        }

        if(state.selected.get(WizardState.Section.notes)) {
            try {
                // Route notes travel with the exported route (active_route.notes), not here as well.
                List<ItemNote> notes = NoteHelper.loadNotes(ItemNoteDao.Properties.RouteId.isNull());
                JSONArray list = new JSONArray();
                for (ItemNote note : notes) {
                    list.put(NoteEntry.toJson(note));
                }
                json.put("notes", list);
                // Here the count equals the number of notes loaded, since every note is put into
                // the array.
                addCount(WizardState.Section.notes, notes.size());
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }

        if(state.selected.get(WizardState.Section.flags)) {
            try {
                List<ItemFlag> flags = FlagHelper.loadItemFlags();
                JSONArray list = new JSONArray();
                int count = 0;
                for (ItemFlag f : flags) {
                    // Flags, favorites and ratings whose converter returns null are skipped and
                    // not counted, so a count can be lower than the number of records loaded.
                    JSONObject entry = FlagEntry.toJson(f);
                    if(entry == null)
                        continue;
                    list.put(entry);
                    count += 1;
                }
                json.put("flags", list);
                addCount(WizardState.Section.flags, count);
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }

        if(state.selected.get(WizardState.Section.favorites)) {
            try {
                List<ItemFavorite> favorites = ItemFavoriteHelper.getAllFavorites();
                JSONArray list = new JSONArray();
                int count = 0;
                for(ItemFavorite phorite: favorites) {
                    JSONObject entry = FavoriteEntry.toJson(phorite);
                    if(entry == null)
                        continue;

                    list.put(entry);
                    count += 1;
                }
                json.put("favorites", list);
                addCount(WizardState.Section.favorites, count);
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }

        if(state.selected.get(WizardState.Section.ratings)) {
            try {
                List<ItemRank> ranks = RankHelper.loadRanks();
                JSONArray list = new JSONArray();
                int count = 0;
                for (ItemRank r : ranks) {
                    JSONObject entry = RankEntry.toJson(r);
                    if(entry == null)
                        continue;

                    list.put(entry);
                    count += 1;
                }
                json.put("ratings", list);
                addCount(WizardState.Section.ratings, count);
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }

        if(state.selected.get(WizardState.Section.mapConfig)) {
            try {
                JSONObject mapConfig = new JSONObject();

                // The map settings come from the same preferences file as mapLineWidth, and the
                // defaults shown apply to keys that were never stored.
                final SharedPreferences sharedPrefs = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);
                final boolean isOsmMapChecked = sharedPrefs.getBoolean("map_use_only_offline", false);
                final int google_type = sharedPrefs.getInt("map_google_type", 2);

                final boolean hidePins = sharedPrefs.getBoolean("map_Hide_All_Pins", false);
                final boolean showRoute = sharedPrefs.getBoolean("map_show_route", true);
                final boolean showStage = sharedPrefs.getBoolean("map_show_stage", true);
                final boolean showSection = sharedPrefs.getBoolean("map_show_section", true);
                final boolean showOfflineSections = sharedPrefs.getBoolean("map_show_offsection", true);

                mapConfig.put("hide_pins", hidePins);
                mapConfig.put("show_route", showRoute);
                mapConfig.put("show_stage", showStage);
                mapConfig.put("show_section", showSection);
                mapConfig.put("show_offline_sections", showOfflineSections);
                mapConfig.put("line_width", mapLineWidth());
                mapConfig.put("google_mode", google_type);
                // "osm" is written when the offline-only switch is on, otherwise "google";
                // google_mode carries the stored integer unchanged.
                mapConfig.put("map_type", isOsmMapChecked ? "osm" : "google");

                json.put("map_config", mapConfig);
                addCount(WizardState.Section.mapConfig, 1);
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }

        if(state.selected.get(WizardState.Section.settings)) {
            try {
                JSONObject settings = new JSONObject();

                final SharedPreferences sharedPrefs = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);
                final boolean autoDbUpdate = sharedPrefs.getBoolean("DB_AUTO_UPDATE", true);

                // check_updates is written as 1 or 0 rather than a boolean, and use_metric is the
                // negation of UnitFormatter.isLocaleSet().
                settings.put("check_updates", autoDbUpdate ? 1 : 0);
                settings.put("use_metric", !UnitFormatter.isLocaleSet());

                json.put("settings", settings);
                addCount(WizardState.Section.settings, 1);
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }

        // The admin metadata is added whatever was selected, and UserDataImport requires this
        // object when reading the file back.
        json.put("admin", UserDataMetadata.buildMetadata(context));

        // toString(4) indents nested values by four spaces.
        return json.toString(4);
    }

    /**
     * Returns null when no dataset id is active, which stops both export methods.
     */
    private Dataset activeDataset() {
        String activeDatasetId = Activator.activeDatasetId(context);
        if(activeDatasetId != null)
            return new Dataset(context, activeDatasetId);

        return null;
    }
}
