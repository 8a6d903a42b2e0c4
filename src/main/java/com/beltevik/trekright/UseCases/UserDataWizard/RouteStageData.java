/*
 * Holds one stage of a route in wizard JSON form: the constructor parses a stage object and its
 * items into RouteEntry objects, and toJson writes a stored RouteStage under the same keys.
 */
package com.beltevik.trekright.UseCases.UserDataWizard;

import com.beltevik.trekright.models.userdata.RouteItem;
import com.beltevik.trekright.models.userdata.RouteStage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteStageData {

    public ArrayList<RouteEntry> items = new ArrayList<>();
    public String name;
    public Integer number;
    public Integer order;
    public Boolean isDefault;

    public RouteStageData(JSONObject json) throws JSONException {

        JSONArray list = json.getJSONArray("items");
        for(int i = 0; i < list.length(); i++) {
            RouteEntry obj = new RouteEntry(list.getJSONObject(i));
            this.items.add(obj);
        }

        // A missing name becomes an empty string, while number, order and is_default are required
        // and throw JSONException when absent.
        name = json.has("name") ? json.getString("name") : "";
        number = json.getInt("number");
        order = json.getInt("order");
        isDefault = json.getBoolean("is_default");
    }

    public static JSONObject toJson(RouteStage stage) throws JSONException {

        JSONObject json = new JSONObject();

        json.put("name", stage.getName());
        json.put("number", stage.getNumber());
        json.put("order", stage.getPorder());
        json.put("is_default", stage.getIsDefault());

        JSONArray items = new JSONArray();
        // Items are written in getSortedItems order, so the array follows that sort.
        for(RouteItem item: stage.getSortedItems()) {
            items.put(RouteEntry.toJson(item));
        }

        json.put("items", items);

        return json;
    }
}
