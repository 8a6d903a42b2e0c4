/*
 * Converts a route between the JSON form used by the user-data wizard and the stored Route model,
 * in both directions. The constructor builds plain fields plus lists of RouteStageData and
 * NoteEntry, and toJson writes the same keys from a Route, so its output parses back through the
 * constructor. During import, hasAvailableSections decides whether the route is kept. save then
 * writes the route, its stages and its items, applies type, notes and flag, and passes the
 * WizardState through each step.
 */
package com.beltevik.trekright.UseCases.UserDataWizard;

import android.content.Context;

import com.beltevik.trekright.helpers.lookup.FlagHelper;
import com.beltevik.trekright.helpers.lookup.RouteDataHelper;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.Flag;
import com.beltevik.trekright.models.userdata.ItemNote;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.models.userdata.RouteItem;
import com.beltevik.trekright.models.userdata.RouteStage;
import com.beltevik.trekright.models.userdata.UserType;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteData {

    public String name;
    public String context;
    public String routeDescription;
    public boolean favorite;
    public String flag;
    public ReferenceEntry start;
    public ReferenceEntry finish;
    public RouteTypeData type;
    public ArrayList<RouteStageData> stages;
    public ArrayList<NoteEntry> notes;

    /**
     * Only "favorite", "stages" and "notes" are required, because getBoolean and getJSONArray
     * throw JSONException when they are absent; the optString fields fall back to an empty string.
     */
    public RouteData(JSONObject json) throws JSONException {

        name = json.optString("name");
        context = json.optString("context");
        routeDescription = json.optString("route_description");
        favorite = json.getBoolean("favorite");
        flag = json.optString("flag");
        start = ReferenceEntry.fromJson(json.optJSONObject("start"));
        finish = ReferenceEntry.fromJson(json.optJSONObject("finish"));
        // type stays null when the JSON has no "type" object, and save checks for that before
        // applying it.
        type = RouteTypeData.parse(json.optJSONObject("type"));

        stages = new ArrayList<>();
        JSONArray stagesList = json.getJSONArray("stages");
        for(int i = 0; i < stagesList.length(); i++) {
            RouteStageData obj = new RouteStageData(stagesList.getJSONObject(i));
            stages.add(obj);
        }

        notes = new ArrayList<>();
        JSONArray notesList = json.getJSONArray("notes");
        for(int i = 0; i < notesList.length(); i++) {
            NoteEntry obj = new NoteEntry(notesList.getJSONObject(i));
            notes.add(obj);
        }
    }

    /**
     * The "context" key carries the route summary, the field the constructor reads it into. Flag,
     * start, finish and type are written only when present, while stages and notes are always
     * written, possibly as empty arrays, so the constructor's required keys are always there.
     */
    public static JSONObject toJson(Route route) throws JSONException {

        JSONObject json = new JSONObject();

        json.put("name", route.getName());
        json.put("context", route.getSummary());
        json.put("route_description", route.getRouteDescription());
        json.put("favorite", route.getIsFavorite());

        Flag flag = route.getFlag();
        if(flag != null)
            json.put("flag", flag.getImage());

        {
            ReferenceItem item = route.getStart();
            if (item != null)
                json.put("start", ReferenceEntry.toJson(item));
        }

        {
            ReferenceItem item = route.getFinish();
            if (item != null)
                json.put("finish", ReferenceEntry.toJson(item));
        }

        {
            UserType userType = route.getType();
            if (userType != null)
                json.put("type", RouteTypeData.toJson(userType));
        }

        {
            JSONArray list = new JSONArray();
            for(RouteStage stage: route.getSortedStages()) {
                list.put(RouteStageData.toJson(stage));
            }
            json.put("stages", list);
        }

        {
            JSONArray list = new JSONArray();
            for(ItemNote note: route.getNotes()) {
                list.put(NoteEntry.toJson(note));
            }
            json.put("notes", list);
        }

        return json;
    }

    /**
     * Returns true as soon as any item in any stage has a reference that passes isCategoryMatch;
     * both loops stop on the first hit, and a route with no stages or no items gives false.
     */
    public boolean hasAvailableSections() {
        boolean sectionsExist = false;
        for(RouteStageData stage: stages) {
            for(RouteEntry item: stage.items) {
                if(ReferenceEntry.isCategoryMatch(item.reference)) {
                    sectionsExist = true;
                    break;
                }
            }
            if(sectionsExist)
                break;
        }
        return sectionsExist;
    }

    WizardState save(Context ctx, WizardState prevState) {

        final Route route = new Route();
        route.setName(name);
        route.setSummary(context);
        route.setRouteDescription(routeDescription);
        route.setIsFavorite(favorite);
        // Start and finish ids are set only for references that pass the category check, so any
        // other reference leaves the route without a start or finish.
        if(start != null && ReferenceEntry.isCategoryMatch(start))
            route.setStartId(start.id);
        if(finish != null && ReferenceEntry.isCategoryMatch(finish))
            route.setFinishId(finish.id);

        // The route is saved before stages and items are built, because each of them is linked
        // back to it.
        RouteManager.saveRoute(route);

        WizardState state = prevState;

        final LinkedList<RouteItem> toInsert = new LinkedList<>();

        org.greenrobot.greendao.AbstractDao<RouteStage, Long> stageDao = RouteDataHelper.getRouteStageDao();
        for(RouteStageData data: stages) {
            RouteStage stage = new RouteStage();
            stage.setRoute(route);
            stage.setName(data.name);
            stage.setPorder((double)data.order);
            stage.setNumber(data.number);
            stage.setIsDefault(data.isDefault);
            // The stage is stored before its items so that stage.getId() below has the key
            // greenDAO assigns on insert.
            stageDao.insertOrReplace(stage);

            for(RouteEntry entry: data.items) {

                ReferenceItem item = ReferenceEntry.resolveItem(entry.reference);

                // Entries whose reference cannot be resolved are dropped, but their stage is still
                // stored.
                if(item == null)
                    continue;

                RouteItem ri = new RouteItem();
                ri.setRouteStageId(stage.getId());
                ri.setRoute(route);
                ri.setRouteStage(stage);
                ri.setReverted(entry.reverted);
                ri.setRouteSectionId(entry.reference.id);
                ri.setPorder(entry.order);
                ri.setDistance(item.getDistance());

                // push adds at the head of the LinkedList, so the batch holds the items in reverse
                // of the order they were read; each item still carries its own porder.
                toInsert.push(ri);
            }
        }

        org.greenrobot.greendao.AbstractDao<RouteItem, Long> dao = RouteDataHelper.getRouteItemDao();
        // All items go in with one transactional insert, and when the DAO is null none of them are
        // stored.
        if(dao != null)
            dao.insertInTx(toInsert);

        // Type, notes and flag are applied after the items exist, and the state returned by
        // applyType and importNotes replaces the current one.
        if(type != null) {
            state = type.applyType(ctx, route, state);
        }

        state = NoteEntry.importNotes(ctx, notes, route, state);

        if(flag != null) {
            Flag flagItem = FlagHelper.findFlagByImage(flag);
            if(flagItem != null)
                route.setFlagId(flagItem.getId());
        }

        route.calculateTheRouteDataAndUpdate();
        // The imported route becomes the active one (the importer calls this to activate it).
        RouteManager.setActiveRoute(route);

        return state;
    }
}
