/*
 * Runs the dataset update flow. promptAutoUpdate asks once whether automatic checks should be on,
 * and after that it starts a background check whenever the stored prompt date has passed.
 * checkForUpdates prepares an "up to date" dialog and asks the remote provider for its list.
 * UpdateCheckCallback then compares versions, and UpdateRunnable probes the archive URL off the UI
 * thread. If the user accepts, downloadDataset streams the zip to a temp file behind a progress
 * dialog and passes it on for installation. The DB_AUTO_UPDATE keys in the app's private
 * preference file hold the state these steps share.
 */
package com.beltevik.trekright.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.models.Datasets.Activator;
import com.beltevik.trekright.models.Datasets.Dataset;
import com.beltevik.trekright.models.Datasets.DatasetMetadata;
import com.beltevik.trekright.models.Datasets.Installer;
import com.beltevik.trekright.models.Datasets.RemoteProvider;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class DatasetUpdater {
    public static void promptAutoUpdate(final Context context) {
        if (context == null) {
            return;
        }

        // The same preference file is read and written by SnoozeOnClickListener, which moves
        // DB_AUTO_UPDATE_PROMT_DATE forward.
        final SharedPreferences preferences = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();

        boolean shown = preferences.getBoolean("DB_AUTO_UPDATE_PROMT", false);
        // A missing date reads as 0, the epoch, so now.after(nextDate) is true and the first check
        // after the prompt runs at once.
        long date = preferences.getLong("DB_AUTO_UPDATE_PROMT_DATE", 0);
        final Date nextDate = new Date(date);
        Date now = new Date();
        if (shown) {
            // Defaults to true, so a prompt that was dismissed without pressing a button leaves
            // automatic checks on.
            boolean checkForUpdates = preferences.getBoolean("DB_AUTO_UPDATE", true);
            if (!checkForUpdates || !now.after(nextDate)) {
                return;
            }
            // The true flag makes the check silent, so only an available update, or a failed
            // archive probe, produces a dialog.
            checkForUpdates(context, true);
            return;
        }

        // Written before the dialog is built, so the prompt is not repeated even if the dialog is
        // dismissed or never shown.
        editor.putBoolean("DB_AUTO_UPDATE_PROMT", true); //so we don't ask again
        editor.apply();

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(R.string.message_app_content_updates_enable);
        alert.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editor.putBoolean("DB_AUTO_UPDATE", true);
                editor.apply();
            }
        });
        alert.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The date is recorded, but with DB_AUTO_UPDATE false the early return above skips
                // checks regardless of it.
                editor.putLong("DB_AUTO_UPDATE_PROMT_DATE", new Date().getTime());
                editor.putBoolean("DB_AUTO_UPDATE", false);
                editor.apply();
            }
        });
        // The caller must pass an Activity here, or the cast throws ClassCastException. A
        // finishing activity gets no dialog.
        if (!((Activity) context).isFinishing()) {
            //show dialog
            alert.show();
        }
    }

    /**
     * The setFollowRedirects call is static and applies to every HttpURLConnection created
     * afterwards in the process, so a 3xx comes back as its own code. HEAD fetches only the status
     * line and headers, not the archive.
     */
    public static int getUrlStatusCode(String urlString) throws IOException {
        HttpURLConnection.setFollowRedirects(false);
        URL url = new URL(urlString);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("HEAD");
        return con.getResponseCode();
    }

    /**
     * Called by DownloadOnClickListener. The dialog's range 0..100 matches the percent computed in
     * onProgress.
     */
    static void downloadDataset(final Activity activity, final DatasetMetadata metadata) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(activity.getString(R.string.label_dataset));
        progressDialog.setMessage(activity.getString(R.string.message_wait));
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

        final Installer installer = new Installer(activity);

        // Removes any leftover zip from an earlier download of the same reference id, so the write
        // starts from an empty file.
        final File targetFile = new File(AppStorage.getTempDirPrefix() + metadata.getReference_id() + "_.zip");
        if (targetFile.exists()) targetFile.delete();

        Builders.Any.B request = Ion.with(activity).load(metadata
                .getZipUrl(activity))
                .noCache()
                .progress(new ProgressCallback() {
                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // The multiplication is done in long before dividing, which avoids int
                        // overflow on large files. For example, 512 of 2048 bytes gives 51200 /
                        // 2048 = 25.
                        int percent = (int) (bytesWritten * 100 / totalSize);
                        progressDialog.setProgress(percent);
                    }
                });

        // The download callback may arrive off the UI thread, and DownloadCompletionCallback moves
        // the work back onto it.
        final FutureCallback<File> completion = new DownloadCompletionCallback(activity, progressDialog, metadata, installer);
        request
                .write(targetFile)
                .setCallback(completion);
    }

    /**
     * backgroundCheck becomes UpdateCheckCallback.silent. Contexts that are not activities, or
     * activities that are finishing, return before anything is shown.
     */
    public static void checkForUpdates(Context context, boolean backgroundCheck) {
        if (!(context instanceof Activity)) {
            return;
        }
        if (((Activity) context).isFinishing()) {
            return;
        }

        // This one builder is passed along the whole chain; later steps only replace its message
        // before showing it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String defaultMsg = context.getString(R.string.message_dataset_up_to_date);
        builder
                .setTitle(R.string.button_update)
                .setMessage(defaultMsg)
                .setPositiveButton(R.string.button_ok, null); //dismiss button

        Dataset dataset = new Dataset(context, Activator.activeDatasetId(context));
        DatasetMetadata localDatasetMetadata = dataset.getMetadata();
        // This dialog is shown even for background checks.
        if (localDatasetMetadata == null) {
            builder
                    .setMessage(R.string.message_dataset_no_active)
                    .setTitle(R.string.button_update)
                    .show();
            return;
        }
        builder.setTitle(localDatasetMetadata.getName());

        RemoteProvider provider = StoreApplication.getInstance().getRemoteProvider();
        // With no provider the check ends with no dialog.
        if (provider == null) {
            return;
        }

        UpdateCheckCallback updateCheckCallback = new UpdateCheckCallback(
                builder,
                context,
                backgroundCheck,
                provider, localDatasetMetadata);
        provider.getList(updateCheckCallback);
    }
}
