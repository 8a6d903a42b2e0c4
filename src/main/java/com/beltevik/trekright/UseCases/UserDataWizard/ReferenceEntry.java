/*
 * Identifies a catalogue item in exported data by id, name and category brief. On import an entry
 * matches only if the id loads locally and that item's category brief equals the recorded one.
 * This keeps an id that now points to an item of another category from being applied.
 */
package com.beltevik.trekright.UseCases.UserDataWizard;

import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.pedia.Category;
import com.beltevik.trekright.models.pedia.ReferenceItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferenceEntry
{
  public Long id;
  public String name;
  public String category;

  private ReferenceEntry(JSONObject json) throws JSONException
  {
    id = json.getLong("id");
    name = json.getString("name");
    category = json.getString("category");
  }

  /**
   * Returns the loaded item only when every check passes; a missing item, category or brief, or a
   * different brief, gives null.
   */
  public static ReferenceItem resolveItem(ReferenceEntry entry)
  {
    ReferenceItem item = ReferenceItemHelper.loadItem(entry.id);
    if (item == null)
      return null;

    Category category = item.getCategory();
    if (category == null)
      return null;

    String brief = category.getBrief();
    if (brief == null)
      return null;

    if (entry.category.compareTo(brief) != 0)
      return null;

    return item;
  }

  /**
   * Runs the same checks as resolveItem but returns only whether they pass, for callers that load
   * the item themselves.
   */
  public static boolean isCategoryMatch(ReferenceEntry entry)
  {
    ReferenceItem item = ReferenceItemHelper.loadItem(entry.id);
    if (item == null)
      return false;

    Category category = item.getCategory();
    if (category == null)
      return false;

    String brief = category.getBrief();
    if (brief == null)
      return false;

    return entry.category.compareTo(brief) == 0;
  }

  public static ReferenceEntry fromJson(JSONObject json) throws JSONException
  {
    return json != null ? new ReferenceEntry(json) : null;
  }

  public static JSONObject toJson(ReferenceItem item) throws JSONException
  {
    JSONObject json = new JSONObject();
    json.put("id", item.getId());
    json.put("name", item.getName());
    // Assumes the item has a category; the brief written here is the value the import checks
    // compare against.
    json.put("category", item.getCategory().getBrief());
    return json;
  }
}
