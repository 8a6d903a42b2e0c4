/*
 * Receives Ion's result for a dataset zip download. It carries the activity, progress dialog,
 * metadata and installer from downloadDataset, and it hands the exception (if any) and the
 * downloaded file to an InstallRunnable posted on the activity's UI thread.
 */
package com.beltevik.trekright.helpers;

import android.app.Activity;
import android.app.ProgressDialog;

import com.koushikdutta.async.future.FutureCallback;
import com.beltevik.trekright.models.Datasets.DatasetMetadata;
import com.beltevik.trekright.models.Datasets.Installer;

import java.io.File;

class DownloadCompletionCallback implements FutureCallback<File> {
    final Activity activity;
    final ProgressDialog progressDialog;
    final DatasetMetadata metadata;
    final Installer installer;

    DownloadCompletionCallback(Activity activity, final ProgressDialog progressDialog,
                               DatasetMetadata metadata, Installer installer) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.metadata = metadata;
        this.installer = installer;
    }
    @Override
    public void onCompleted(Exception e, File result) {
        // The dialog and the install step touch UI, so they run through runOnUiThread instead of
        // on the callback's thread.
        activity.runOnUiThread(new InstallRunnable(DownloadCompletionCallback.this, e, result));
    }
}
