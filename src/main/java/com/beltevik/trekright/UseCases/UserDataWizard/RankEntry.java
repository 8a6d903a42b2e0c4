/*
 * Carries a user rating for a catalogue item. toJson writes the rank value and item reference of a
 * stored ItemRank. applyTo sets that rank on the matching local item and adds one to the ratings
 * count in the wizard state.
 */
package com.beltevik.trekright.UseCases.UserDataWizard;

import android.content.Context;

import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.ItemRank;

import org.json.JSONException;
import org.json.JSONObject;

public class RankEntry
{
  public ReferenceEntry reference;
  public Integer value;

  public RankEntry(JSONObject json) throws JSONException
  {
    reference = ReferenceEntry.fromJson(json.optJSONObject("reference"));
    value = json.getInt("value");
  }

  public static JSONObject toJson(ItemRank item) throws JSONException
  {
    JSONObject json = new JSONObject();
    Long value = item.getRankId();
    // Ranks with an id above 5 are not exported; any id up to 5 is written as the integer value.
    if (value > 5)
      return null;
    json.put("value", value.intValue());
    Long id = item.getReferenceId();
    if (id != null) {
      ReferenceItem ri = ReferenceItemHelper.loadItem(id);
      if (ri != null) {
        json.put("reference", ReferenceEntry.toJson(ri));
        return json;
      }
    }
    return null;
  }

  public WizardState applyTo(Context context, WizardState state)
  {
    if (reference != null) {
      // The category check and the load below each fetch the item by id; a mismatched category or
      // a missing item returns the state unchanged.
      if (!ReferenceEntry.isCategoryMatch(reference))
        return state;
    }
    ReferenceItem reference = this.reference == null ? null : ReferenceItemHelper.loadItem(this.reference.id);
    if (reference == null)
      return state;
    reference.setRank(context, this.value);
    int count = state.counts.get(WizardState.Section.ratings);
    state.counts.put(WizardState.Section.ratings, count + 1);
    return state;
  }
}
