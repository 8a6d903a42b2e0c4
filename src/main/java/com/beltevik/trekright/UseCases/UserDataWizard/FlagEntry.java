/*
 * Carries flag assignments between the database and JSON, each pairing a catalogue reference with
 * the flag's image string. importFlags resolves every entry, finds the flag by that image,
 * collects new ItemFlag rows and inserts them in one transaction, then adds the number of rows
 * built to the flags count. toJson goes the other way, writing the image and reference of a stored
 * flag.
 */
package com.beltevik.trekright.UseCases.UserDataWizard;

import android.content.Context;

import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.helpers.lookup.FlagHelper;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.Flag;
import com.beltevik.trekright.models.userdata.ItemFlag;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONException;
import org.json.JSONObject;

public class FlagEntry
{
  public ReferenceEntry reference;
  public String flag;

  public FlagEntry(JSONObject json) throws JSONException
  {
    reference = ReferenceEntry.fromJson(json.optJSONObject("reference"));
    flag = json.getString("flag");
  }

  public static WizardState importFlags(Context context,
                                        List<FlagEntry> flags,
                                        WizardState state)
  {
    LinkedList<ItemFlag> itemFlags = new LinkedList<>();
    for (FlagEntry entry : flags) {
      // An entry is skipped without notice when its reference is absent, no longer resolves with
      // the same category, or its image names no known flag.
      if (entry.reference == null)
        continue;

      ReferenceItem ri = ReferenceEntry.resolveItem(entry.reference);
      if (ri == null)
        continue;

      Flag f = FlagHelper.findFlagByImage(entry.flag);
      if (f == null)
        continue;

      ItemFlag itemFlag = new ItemFlag();
      itemFlag.setReferenceId(entry.reference.id);
      itemFlag.setFlagId(f.getId());
      // push adds at the head of the list, so rows reach insertInTx in reverse order of the input.
      itemFlags.push(itemFlag);
    }
    AbstractDao dao = StoreApplication.getInstance().getUserDataDaoSession().getItemFlagDao();
    if (dao != null)
      dao.insertInTx(itemFlags);

    // The count grows by the rows built, not by the input size: 3 valid entries out of 5 add 3.
    int count = state.counts.get(WizardState.Section.flags);
    state.counts.put(WizardState.Section.flags, count + itemFlags.size());

    return state;
  }

  public static JSONObject toJson(ItemFlag item) throws JSONException
  {
    Flag flag = item.getFlag();
    if (flag == null)
      return null;

    JSONObject json = new JSONObject();
    json.put("flag", flag.getImage());

    Long id = item.getReferenceId();
    if (id != null) {
      ReferenceItem ri = ReferenceItemHelper.loadItem(id);
      if (ri != null) {
        json.put("reference", ReferenceEntry.toJson(ri));
        return json;
      }
    }
    // Also null when the flag exists but its reference id is missing or the item no longer loads.
    return null;
  }
}
