/*
 * Runs on the UI thread after a download completes. It cancels the progress dialog, installs the
 * zip through the Installer, and opens the dataset's news screen. When the downloaded dataset is
 * the active one and an open dataset exists, it first cancels route tasks, stops location tracking
 * and closes the dataset, then reopens the dataset by the same id after installing.
 */
package com.beltevik.trekright.helpers;

import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.models.Datasets.Activator;
import com.beltevik.trekright.models.Datasets.Dataset;

import java.io.File;

class InstallRunnable implements Runnable {
    final DownloadCompletionCallback completion;
    final Exception e;
    final File result;
    InstallRunnable(DownloadCompletionCallback completion, Exception e, File result) {
        this.completion = completion;
        this.e = e;
        this.result = result;
    }
    @Override
    public void run() {
        completion.progressDialog.cancel();
        // On a failed download the progress dialog is already gone, nothing is installed and no
        // message is shown.
        if (e != null) {
            return;
        }
        // Ids are compared case-insensitively, so "Alps" and "alps" count as the active dataset.
        if (Activator.activeDatasetId(completion.activity).equalsIgnoreCase(completion.metadata.getReference_id())) {
            StoreApplication application = StoreApplication.getInstance();
            if (null != application) {
                Dataset dataset = application.getActiveDataset();
                if (null != dataset) {
                    // Equal to the active id by the check above, so the same id is used both to
                    // install and to reopen.
                    String oldDatasetId = completion.metadata.getReference_id();
                    //cancel route tasks
                    com.beltevik.trekright.helpers.routetasks.RouteTaskManager.cancelAll();
                    //stop location tracking
                    NavigationLocator.stop();

                    // The order is close, install, then reopen, so nothing uses the dataset while
                    // its files are replaced.
                    dataset.closeDataset();
                    completion.installer.installDataset(oldDatasetId, result);

                    StoreApplication.getInstance().openDataset(oldDatasetId);
                    Navigation.openNewsDataset(completion.activity, oldDatasetId);
                } else {
                    // No dataset is open, so there is nothing to close before installing.
                    completion.installer.installDataset(completion.metadata.getReference_id(), result);
                    Navigation.openNewsDataset(completion.activity, completion.metadata.getReference_id());
                }
            }
        } else {
            completion.installer.installDataset(completion.metadata.getReference_id(), result);
            Navigation.openNewsDataset(completion.activity, completion.metadata.getReference_id());
        }
    }
}
