/*
 * Runs on a worker thread and checks, with a HEAD request, whether the newer dataset's zip URL
 * answers 200 before the download is offered. On 200 it posts ShowUpdateDialogTask to the UI
 * thread. Otherwise it posts ShowProgressTask to show the shared builder, first adding the status
 * code or the exception message to the "up to date" text.
 */
package com.beltevik.trekright.helpers;

import android.app.Activity;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.models.Datasets.DatasetMetadata;

import java.net.HttpURLConnection;
import java.util.Locale;

class UpdateRunnable implements Runnable {
    final UpdateCheckCallback callback;
    final DatasetMetadata remoteMetadata;

    UpdateRunnable(UpdateCheckCallback callback, DatasetMetadata remoteMetadata) {
        this.callback = callback;
        this.remoteMetadata = remoteMetadata;
    }

    @Override
    public void run() {
        int code;
        try {
            String url = remoteMetadata.getZipUrl(callback.context);
            code = DatasetUpdater.getUrlStatusCode(url);
        } catch (Exception e) {
            // -1 marks the exception case, so the branch below keeps the exception message instead
            // of overwriting it with a code.
            code = -1;
            callback.builder.setMessage(String.format(Locale.ENGLISH, "%s \n(%s)",
                    callback.context.getString(R.string.message_dataset_up_to_date),
                    e.getMessage()));
        }

        if (code == HttpURLConnection.HTTP_OK) {
            //1. the archive exists
            //2. this newer dataset is ready for download
            ((Activity)callback.context).runOnUiThread(new ShowUpdateDialogTask(this));
        } else {
            // For example, a 404 yields the "up to date" text followed by "(404)" on a new line.
            if (code >= 0) {
                //show failure message with response code
                callback.builder.setMessage(String.format(Locale.ENGLISH, "%s \n(%d)",
                        callback.context.getString(R.string.message_dataset_up_to_date),
                        code));
            }
            ((Activity)callback.context).runOnUiThread(new ShowProgressTask(this));
        }
    }
}
