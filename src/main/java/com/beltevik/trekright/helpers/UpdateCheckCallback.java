/*
 * Handles the list returned by RemoteProvider.getList and decides how an update check ends. An
 * error sets a no-connection message. If the server does not know the local dataset, or the local
 * copy is not older, the builder's existing message is shown. In all of these cases silent
 * suppresses the dialog. Only when the local metadata is older does it start an UpdateRunnable on
 * a new thread to probe the archive.
 */
package com.beltevik.trekright.helpers;

import android.app.AlertDialog;
import android.content.Context;

import com.koushikdutta.async.future.FutureCallback;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.models.Datasets.DatasetMetadata;
import com.beltevik.trekright.models.Datasets.RemoteProvider;

import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;

class UpdateCheckCallback implements FutureCallback<List<DatasetMetadata>> {

    final AlertDialog.Builder builder;
    /**
     * Applies only to the outcomes handled in this class; UpdateRunnable shows its dialogs without
     * checking it.
     */
    final boolean silent;
    final Context context;
    final RemoteProvider provider;
    final DatasetMetadata metadata;

    UpdateCheckCallback(AlertDialog.Builder builder, Context context, boolean silent,
                        RemoteProvider provider, DatasetMetadata metadata) {
        this.builder = builder;
        this.context = context;
        this.silent = silent;
        this.provider = provider;
        this.metadata = metadata;
    }

    @Override
    public void onCompleted(Exception e, List<DatasetMetadata> datasetMetadataList) {
        if (e != null) {
            // An unknown host gets the plain message. Any other exception has its own message
            // appended in parentheses.
            if (e instanceof UnknownHostException) {
                builder.setMessage(R.string.message_no_connection);
            } else {
                builder.setMessage(String.format(Locale.ENGLISH, "%s \n(%s)",
                        context.getString(R.string.message_no_connection),
                        e.getMessage()));
            }
            if (!silent) builder.show();
            return;
        }

        // The server entry is looked up through provider.getItem by reference id rather than taken
        // from the list argument.
        DatasetMetadata serverMetadata = provider.getItem(metadata.getReference_id());
        if (serverMetadata == null) {
            String debugString = "Dataset ID " + metadata.getReference_id();
            if (!silent) builder.show();
            return;
        }

        // isOlderThan compares the local metadata against the server's copy; only true leads on to
        // the download offer.
        Boolean isOlder = metadata.isOlderThan(serverMetadata);
        if (isOlder == false) {
            if (!silent) {
                builder.show();
            }
            return;
        }

        UpdateRunnable updateRunnable = new UpdateRunnable(this, serverMetadata);
        // The HEAD request blocks on network I/O, so it runs on its own thread instead of in this
        // callback.
        new Thread(updateRunnable).start();
    }
}
