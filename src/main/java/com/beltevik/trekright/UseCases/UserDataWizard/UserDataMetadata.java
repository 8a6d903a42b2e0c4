/*
 * Builds the metadata header for exported user data. It holds the export time, the app name and
 * the app version, and, when a dataset is active, that dataset's id, its parent id if there is
 * one, and a dataset version.
 */
package com.beltevik.trekright.UseCases.UserDataWizard;

import android.content.Context;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.AppSettings;
import com.beltevik.trekright.helpers.DateFormats;
import com.beltevik.trekright.models.Datasets.Activator;
import com.beltevik.trekright.models.Datasets.Dataset;

import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataMetadata
{
  /**
   * Returns null when no dataset is active, and buildMetadata then leaves out every dataset key.
   */
  private static Dataset getActiveDataset(Context context) {
    String datasetId = Activator.activeDatasetId(context);
    if (datasetId != null)
      return new Dataset(context, datasetId);
    return null;
  }

  public static JSONObject buildMetadata(Context context) throws JSONException {
    JSONObject metadata = new JSONObject();

    String appName = AppSettings.getString(context, "Project_About_Name");
    String versionTitle = ResourceText.formatString(context, R.string.pattern_version_N, "3.80");
    // Appends a build number to the localized version title, giving a string of the form "<title>
    // - b304".
    String versionName = String.format(Locale.ENGLISH, "%s - b%d", versionTitle, 304);

    // The time uses the same DateFormats format as note dates, so both read back the same way.
    metadata.put("date", DateFormats.format(new Date()));
    metadata.put("app_version", versionName);
    metadata.put("app", appName);

    Dataset dataset = getActiveDataset(context);
    if (dataset != null) {
      metadata.put("dataset", dataset.datasetId);

      String parentPedia = dataset.parentDatasetId;
      if (parentPedia != null)
        metadata.put("parent_dataset", parentPedia);

      metadata.put("dataset_version", "25");
    }

    return metadata;
  }
}
