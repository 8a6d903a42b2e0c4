/*
 * Converts user notes between the database and JSON. A note carries text, a date formatted by
 * DateFormats, an optional catalogue reference and an optional map coordinate. importNotes builds
 * ItemNote rows from parsed entries, ties them to an optional route, inserts them in one
 * transaction and adds their number to the notes count. toJson writes a stored note back and
 * leaves out a reference or coordinate that is absent.
 */
package com.beltevik.trekright.UseCases.UserDataWizard;

import android.content.Context;

import com.beltevik.trekright.helpers.DateFormats;
import com.beltevik.trekright.helpers.lookup.NoteHelper;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.ItemNote;
import com.beltevik.trekright.models.userdata.Route;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteEntry
{
  public String text;
  public Date date;
  public ReferenceEntry reference;
  public Coordinate coordinate;

  public NoteEntry(JSONObject json) throws JSONException
  {
    text = json.getString("text");
    date = DateFormats.parse(json.getString("date"));
    reference = ReferenceEntry.fromJson(json.optJSONObject("reference"));
    coordinate = Coordinate.fromJson(json.optJSONObject("coordinate"));
  }

  public static WizardState importNotes(Context context,
                                        List<NoteEntry> notes,
                                        Route route,
                                        WizardState state)
  {
    LinkedList<ItemNote> itemNotes = new LinkedList<>();
    for (NoteEntry noteEntry : notes) {
      // Unlike flags, a note without a reference is still imported; only a note whose reference
      // fails the category check is dropped.
      if (noteEntry.reference != null) {
        if (!ReferenceEntry.isCategoryMatch(noteEntry.reference))
          continue;
      }

      ItemNote note = new ItemNote();
      // With no route the route id stays unset, so the imported note belongs to no route.
      if (route != null)
        note.setRouteId(route.getId());

      if (noteEntry.reference != null)
        note.setReferenceId(noteEntry.reference.id);

      // A coordinate marks the note as shown on the map, and toJson writes a coordinate only when
      // that on-map flag is set, so the two directions match.
      if (noteEntry.coordinate != null) {
        note.setLatitude(noteEntry.coordinate.latitude);
        note.setLongitude(noteEntry.coordinate.longitude);
        note.setOnMap(true);
      }

      note.setText(noteEntry.text);
      note.setAdded(noteEntry.date);
      itemNotes.push(note);
    }

    AbstractDao dao = NoteHelper.getItemNoteDao();
    if (dao != null)
      dao.insertInTx(itemNotes);

    // For example, 4 notes of which 1 has a mismatched category add 3 to the count.
    int count = state.counts.get(WizardState.Section.notes);
    state.counts.put(WizardState.Section.notes, count + itemNotes.size());

    return state;
  }

  public static JSONObject toJson(ItemNote item) throws JSONException
  {
    JSONObject json = new JSONObject();
    json.put("text", item.getText());
    json.put("date", DateFormats.format(item.getAdded()));

    Long refId = item.getReferenceId();
    if (refId != null) {
      ReferenceItem reference = ReferenceItemHelper.loadItem(refId);
      // A reference that no longer loads is left out but the note is still exported, whereas
      // favorites, flags and ranks give null in that case.
      if (reference != null)
        json.put("reference", ReferenceEntry.toJson(reference));
    }

    if (item.getOnMap())
      json.put("coordinate", Coordinate.toJson(item.getLatitude(), item.getLongitude()));

    return json;
  }
}
