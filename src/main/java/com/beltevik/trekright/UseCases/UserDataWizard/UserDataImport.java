/*
 * Parses an exported user-data JSON document into typed lists and marks in the shared WizardState
 * which sections the file actually contains. All pending flags are cleared first, then set for
 * each section found with content, so only those sections show as pending. Map config and settings
 * are only detected here, not parsed.
 */
package com.beltevik.trekright.UseCases.UserDataWizard;

import com.beltevik.trekright.helpers.DateFormats;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDataImport {

    public RouteData activeRoute;
    public ArrayList<NoteEntry> notes = new ArrayList<>();
    public ArrayList<FlagEntry> flags = new ArrayList<>();
    public ArrayList<FavoriteEntry> favorites = new ArrayList<>();
    public ArrayList<RankEntry> ratings = new ArrayList<>();
    public Date date;

    public WizardState state;

    public UserDataImport(JSONObject json, WizardState origState) throws JSONException {

        this.state = origState;

        origState.resetPending();

        JSONObject ar = json.optJSONObject("active_route");
        if(ar != null) {
            // The route is kept only if at least one stage item matches a category; otherwise it
            // is discarded, and neither the route section nor its notes are marked pending.
            activeRoute = new RouteData(ar);
            if(activeRoute.hasAvailableSections()) {
                state.pending.put(WizardState.Section.activeRoute, true);

                // Route notes alone mark the notes section pending, even when the top-level notes
                // array is missing or empty.
                if(activeRoute.notes.size() > 0) {
                    state.pending.put(WizardState.Section.notes, true);
                }

            } else {
                activeRoute = null;
            }
        }

        // Each list section is marked pending only when its array has at least one entry, and a
        // parse error in any entry throws and ends the whole import.
        JSONArray obj = json.optJSONArray("notes");
        if(obj != null) {
            for(int i = 0; i < obj.length(); i++) {
                NoteEntry note = new NoteEntry(obj.getJSONObject(i));
                notes.add(note);
            }
            if(notes.size() > 0)
                state.pending.put(WizardState.Section.notes, true);
        }

        obj = json.optJSONArray("flags");
        if(obj != null) {
            for(int i = 0; i < obj.length(); i++) {
                FlagEntry one = new FlagEntry(obj.getJSONObject(i));
                flags.add(one);
            }
            if(flags.size() > 0)
                state.pending.put(WizardState.Section.flags, true);
        }

        obj = json.optJSONArray("favorites");
        if(obj != null) {
            for(int i = 0; i < obj.length(); i++) {
                FavoriteEntry one = new FavoriteEntry(obj.getJSONObject(i));
                favorites.add(one);
            }
            if(favorites.size() > 0)
                state.pending.put(WizardState.Section.favorites, true);
        }

        obj = json.optJSONArray("ratings");
        if(obj != null) {
            for(int i = 0; i < obj.length(); i++) {
                RankEntry one = new RankEntry(obj.getJSONObject(i));
                ratings.add(one);
            }
            if(ratings.size() > 0)
                state.pending.put(WizardState.Section.ratings, true);
        }

        JSONObject section = json.optJSONObject("map_config");
        if(section != null) {
            state.pending.put(WizardState.Section.mapConfig, true);
        }

        section = json.optJSONObject("settings");
        if(section != null) {
            state.pending.put(WizardState.Section.settings, true);
        }

        // getJSONObject throws JSONException when "admin" is missing, so every file must carry it;
        // only the date inside it is optional.
        section = json.getJSONObject("admin");
        if(section != null) {
            if(section.has("date"))
                date = DateFormats.parse(section.getString("date"));
        }
    }
}
