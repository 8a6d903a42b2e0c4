/*
 * Calls one helper for each category of user data ticked in a PurgeSelection, on a background
 * thread, then on the main thread asks the purge wizard activity to finish with its result. The
 * activity is held only through a weak reference and read on both threads. If it is gone when the
 * work starts, no category is handled. If it is gone when the work ends, no result is delivered.
 */
package com.beltevik.trekright.UseCases.PurgeData.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.beltevik.trekright.UseCases.PurgeData.PurgeSelection;
import com.beltevik.trekright.UseCases.PurgeData.PurgeUserDataWizardActivity;
import com.beltevik.trekright.helpers.lookup.FlagHelper;
import com.beltevik.trekright.helpers.lookup.ItemFavoriteHelper;
import com.beltevik.trekright.helpers.lookup.NoteHelper;
import com.beltevik.trekright.helpers.lookup.RankHelper;
import com.beltevik.trekright.helpers.lookup.RouteManager;

import java.lang.ref.WeakReference;

public class PurgeDataTask extends AsyncTask<Void, Void, Void> {

    /**
     * Weak so that a running task does not keep a closed wizard activity in memory.
     */
    private WeakReference<PurgeUserDataWizardActivity> activityRef;

    PurgeSelection options;

    public PurgeDataTask(PurgeUserDataWizardActivity activity, PurgeSelection selection) {
        this.activityRef = new WeakReference<PurgeUserDataWizardActivity>(activity);
        this.options = selection;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... progress){

    }

    @Override
    protected Void doInBackground(Void... progress) {
        // The flags, favorites and ratings helpers need the activity as a context, so without it
        // the task returns at once and handles no category at all, not even routes or notes.
        final Activity activity = activityRef.get();
        if (activity == null) {
            return null;
        }

        // Execute commands here
        if (options.selections.get(PurgeSelection.PurgeCategory.routes)) {
            // Each ticked category is handled on its own, in the fixed order routes, notes, flags,
            // favorites, ratings. The routes category calls RouteManager.refreshAllRouteCaches.
            RouteManager.refreshAllRouteCaches();
        }
        if (options.selections.get(PurgeSelection.PurgeCategory.notes)) {
            NoteHelper.deleteAllNotes();
        }
        if (options.selections.get(PurgeSelection.PurgeCategory.flags)) {
            FlagHelper.clearItemFlags(activity);
        }
        if (options.selections.get(PurgeSelection.PurgeCategory.favorites)) {
            ItemFavoriteHelper.clearFavorites(activity);
        }
        if (options.selections.get(PurgeSelection.PurgeCategory.ratings)) {
            RankHelper.clearRanks(activity);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        PurgeUserDataWizardActivity activity = activityRef.get();

        if (activity != null) {
            activity.finishWithResult();
        }
    }
};
