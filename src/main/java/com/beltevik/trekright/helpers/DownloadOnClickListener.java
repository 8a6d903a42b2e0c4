/*
 * Starts the dataset download when the update dialog's positive button is pressed. It uses the
 * check's context, cast to Activity, and the remote metadata held by the task's UpdateRunnable.
 */
package com.beltevik.trekright.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

class DownloadOnClickListener implements DialogInterface.OnClickListener {
    final ShowUpdateDialogTask task;

    DownloadOnClickListener(ShowUpdateDialogTask task) {
        this.task = task;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button starts a download; any other button value falls through without
        // effect.
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                UpdateRunnable r = task.runnable;
                DatasetUpdater.downloadDataset((Activity)r.callback.context, r.remoteMetadata);
                break;
        }
    }
}
