/*
 * Runs on the UI thread once the newer archive URL has answered 200. It shows a dialog with the
 * download size, where Update starts the download through DownloadOnClickListener and Cancel
 * snoozes automatic checks through SnoozeOnClickListener.
 */
package com.beltevik.trekright.helpers;

import android.app.Activity;
import android.app.AlertDialog;

import com.trekopedia.trailsmart.R;

class ShowUpdateDialogTask implements Runnable {
    final UpdateRunnable runnable;
    ShowUpdateDialogTask(UpdateRunnable r) {
        this.runnable = r;
    }

    @Override
    public void run() {
        if (((Activity)runnable.callback.context).isFinishing()) {
            return;
        }

        final DownloadOnClickListener listener = new DownloadOnClickListener(ShowUpdateDialogTask.this);
        // Up_sz must be a decimal byte count; a non-numeric value throws NumberFormatException
        // here.
        long sizeInBytes = Long.parseLong(runnable.remoteMetadata.getUp_sz());

        // A fresh builder is used, so the title set on the check's shared builder does not appear
        // on this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(runnable.callback.context);
        String message = ResourceText.formatString(runnable.callback.context, R.string.message_new_content_size,
                UnitFormatter.formatBytes(sizeInBytes, true));
        builder
                .setMessage(message)
                .setPositiveButton(R.string.button_update, listener);
        builder.setNegativeButton(R.string.button_cancel, new SnoozeOnClickListener(ShowUpdateDialogTask.this));
        builder.show();
    }
}
