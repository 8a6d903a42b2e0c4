/*
 * Applies an already loaded import in the background, using the state and importer the activity
 * holds when the task is constructed. Both navigation buttons stay disabled while it runs.
 * Afterwards the resulting state and importer are written back, and the wizard moves to step 5 on
 * success or to the last page when the result is FAILED, then Next is re-enabled. Exceptions from
 * applyImport are printed and turned into a FAILED result.
 */
package com.beltevik.trekright.UseCases.UserDataWizard.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.beltevik.trekright.UseCases.UserDataWizard.UserDataImporter;
import com.beltevik.trekright.UseCases.UserDataWizard.UserDataWizardActivity;
import com.beltevik.trekright.UseCases.UserDataWizard.WizardState;

import java.lang.ref.WeakReference;

/**
 * Handles data import process in the background to unblock UI
 */

public class UserDataLoadTask extends AsyncTask<Void, Void, Void> {
    private WeakReference<UserDataWizardActivity> activityRef;

    WizardState result;
    UserDataImporter loader;

    /**
     * State and importer are read at construction, so the task applies whatever UserDataImportTask
     * last stored on the activity.
     */
    public UserDataLoadTask(UserDataWizardActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.result = activity.state;
        this.loader = activity.importer;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return null;
        }

        try {
            result = loader.applyImport();
        }
        catch (Exception e) {
            e.printStackTrace();
            // On an exception result is still the state captured in the constructor, so setting
            // FAILED here sends onPostExecute to the last page.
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
            activity.importer = loader;

            // Import failed, jump to last page.
            if (result.result == WizardState.Result.FAILED) {
                activity.goToLastPage();
            }
            else {
                activity.goToStep5();
            }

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
