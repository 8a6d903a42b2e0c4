package com.beltevik.trekright.datasetactivation;

import android.app.Activity;

import com.beltevik.trekright.helpers.AppSettings;
import com.beltevik.trekright.helpers.Navigation;
import com.beltevik.trekright.models.Datasets.Activator;
import com.beltevik.trekright.models.Datasets.InstalledProvider;

/**
 * Shared dataset activation routine
 */
public class DatasetActivationHelper {
    /**
     * Makes sure that active dataset is selected. Runs selection routine if needed
     * @return true if selection should cause a context switch, false to continue without context-altering operations
     */
    public static boolean ensureDatasetActive(Activity activity) {
        // A stored selection means there is nothing to do and the caller may continue.
        String selectedDatasetId = Activator.selectedDatasetId(activity);
        if (selectedDatasetId != null) {
            // Dataset selected.
            return false;
        }

        // The selector is only worth showing for two or more installed datasets; with zero or one,
        // the active id is activated directly.
        boolean showSelector = new InstalledProvider(activity).getDatasets().size() > 1;
        if (AppSettings.isDatasetSelectionEnabled(activity) && showSelector) {
            // Selection enabled and multiple datasets available
            Navigation.openInstalledDatasets(activity);
        }
        else {
            // Activate the current dataset without listing
            String prebuildId = Activator.activeDatasetId(activity);
            Activator.activate(activity, prebuildId);
            Navigation.openWelcomeDataset(activity);
        }

        // Both branches open a new screen, so a true result tells the caller to stop its own flow.
        return true;
    }

}
