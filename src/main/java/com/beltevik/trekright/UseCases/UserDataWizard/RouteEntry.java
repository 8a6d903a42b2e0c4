/*
 * Maps one item of a route to and from JSON: its title, position order, reversed flag, distance
 * and the catalogue reference of its route section.
 */
package com.beltevik.trekright.UseCases.UserDataWizard;

import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.RouteItem;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteEntry
{
  public String title;
  public Integer order;
  public Boolean reverted;
  public Double distance;
  public ReferenceEntry reference;

  public RouteEntry(JSONObject json) throws JSONException
  {
    // title and distance are optional on import and fall back to an empty string and 0.0; order
    // and reverted are required, and a missing one throws JSONException.
    title = json.has("title") ? json.getString("title") : "";
    order = json.getInt("order");
    reverted = json.getBoolean("reverted");
    distance = json.has("distance") ? json.getDouble("distance") : 0.0;
    reference = ReferenceEntry.fromJson(json.optJSONObject("reference"));
  }

  public static JSONObject toJson(RouteItem item) throws JSONException
  {
    JSONObject json = new JSONObject();
    // The reference is written only when the route section id loads as a catalogue item.
    ReferenceItem ri = ReferenceItemHelper.loadItem(item.getRouteSectionId());
    if (ri != null)
      json.put("reference", ReferenceEntry.toJson(ri));

    String title = item.getSimpleTitle();
    // Export always writes a title, using "n/a" when none is set.
    json.put("title", title == null ? "n/a" : title);
    json.put("order", item.getPorder());
    json.put("reverted", item.getReverted());
    json.put("distance", item.getDistance());

    return json;
  }
}
