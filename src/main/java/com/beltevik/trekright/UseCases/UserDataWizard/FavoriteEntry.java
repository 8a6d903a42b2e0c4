/*
 * Moves one favorite mark between the database and JSON. toJson turns a stored favorite into an
 * object holding only its catalogue reference. applyTo resolves that reference against the local
 * catalogue, marks the item favorited and adds one to the favorites count in the shared wizard
 * state.
 */
package com.beltevik.trekright.UseCases.UserDataWizard;

import android.content.Context;

import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.ItemFavorite;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteEntry
{
  public ReferenceEntry reference;

  public FavoriteEntry(JSONObject json) throws JSONException
  {
    reference = ReferenceEntry.fromJson(json.optJSONObject("reference"));
  }

  public static JSONObject toJson(ItemFavorite item) throws JSONException
  {
    JSONObject json = new JSONObject();
    Long id = item.getReferenceId();
    if (id != null) {
      ReferenceItem ri = ReferenceItemHelper.loadItem(id);
      if (ri != null) {
        json.put("reference", ReferenceEntry.toJson(ri));
        return json;
      }
    }
    // Null means no object was built, either because the favorite has no reference id or because
    // its item no longer loads.
    return null;
  }

  public WizardState applyTo(Context context, WizardState state)
  {
    ReferenceItem reference = null;
    if (this.reference != null)
      reference = ReferenceEntry.resolveItem(this.reference);
    // An entry whose item is missing or whose category brief differs leaves the state and its
    // count untouched.
    if (reference == null)
      return state;
    reference.setFavorited(true);
    int count = state.counts.get(WizardState.Section.favorites);
    state.counts.put(WizardState.Section.favorites, count + 1);
    return state;
  }
}
