/*
 * Runs the wizard's file import off the UI thread: onPreExecute disables both navigation buttons,
 * doInBackground builds an importer for the given Uri and loads it into a WizardState, and
 * onPostExecute hands that state and importer back to the activity, moves it to step 3 and
 * re-enables Next. The activity is held weakly, so each phase skips its work once the activity has
 * been collected. Loading errors are printed and recorded as a FAILED result instead of being
 * thrown.
 */
package com.beltevik.trekright.UseCases.UserDataWizard.tasks;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import com.beltevik.trekright.UseCases.UserDataWizard.UserDataImporter;
import com.beltevik.trekright.UseCases.UserDataWizard.UserDataWizardActivity;
import com.beltevik.trekright.UseCases.UserDataWizard.WizardState;

import java.lang.ref.WeakReference;

/**
 * Handles preload of imported files in the background to unblock UI
 */

public class UserDataImportTask extends AsyncTask<Uri, Void, Void> {
    /**
     * Weak so a running task does not keep a closed wizard activity in memory.
     */
    private WeakReference<UserDataWizardActivity> activityRef;

    WizardState result;
    UserDataImporter importer;

    public UserDataImportTask(UserDataWizardActivity activity, WizardState result) {
        this.activityRef = new WeakReference<>(activity);
        this.result = result;
    }

    @Override
    protected Void doInBackground(Uri... uris) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return null;
        }

        try {
            // Only uris[0] is read; any further Uris passed to execute are ignored.
            importer = new UserDataImporter(activity, uris[0], result);
            result = importer.load();
        }
        catch (Exception e) {
            // Could not import
            e.printStackTrace();
            // If load() threw, result is still the state given to the constructor, so FAILED is
            // recorded on that object and passed back in onPostExecute.
            result.result = WizardState.Result.FAILED;
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onPostExecute(Void v) {
        UserDataWizardActivity activity = activityRef.get();
        if (activity != null) {
            activity.state = result;
            activity.importer = importer;

            activity.goToStep3();
            activity.setNextEnabled(true);
        }
    }

    @Override
    protected void onPreExecute() {
        UserDataWizardActivity activity = activityRef.get();
        if (activity != null) {
            activity.setPrevEnabled(false);
            activity.setNextEnabled(false);
        }

        super.onPreExecute();
    }
}
