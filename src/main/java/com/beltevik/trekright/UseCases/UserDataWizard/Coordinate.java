/*
 * Holds a latitude and longitude read from a JSON object, and writes such a pair back under the
 * same "latitude" and "longitude" keys, so exported coordinates read back unchanged.
 */
package com.beltevik.trekright.UseCases.UserDataWizard;

import org.json.JSONException;
import org.json.JSONObject;

public class Coordinate
{
  public Double latitude;
  public Double longitude;

  private Coordinate(JSONObject json) throws JSONException
  {
    latitude = json.getDouble("latitude");
    longitude = json.getDouble("longitude");
  }

  public static Coordinate fromJson(JSONObject json) throws JSONException
  {
    // An absent optional object gives null here instead of throwing, which lets callers pass
    // optJSONObject results straight in.
    return json != null ? new Coordinate(json) : null;
  }

  public static JSONObject toJson(double latitude, double longitude) throws JSONException
  {
    JSONObject json = new JSONObject();
    json.put("latitude", latitude);
    json.put("longitude", longitude);
    return json;
  }
}
