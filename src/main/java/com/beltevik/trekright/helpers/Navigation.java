package com.beltevik.trekright.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.Datasets.Installed.InstalledDatasetsActivity;
import com.beltevik.trekright.UseCases.Datasets.Welcome.DatasetCreditsActivity;
import com.beltevik.trekright.UseCases.Datasets.Welcome.NewsDatasetActivity;
import com.beltevik.trekright.UseCases.Datasets.Welcome.WelcomeDatasetActivity;
import com.beltevik.trekright.UseCases.PurgeData.PurgeUserDataWizardActivity;
import com.beltevik.trekright.UseCases.UserDataWizard.UserDataWizardActivity;
import com.beltevik.trekright.activities.MainActivity;
import com.beltevik.trekright.fragments.category.ReferenceItemFragment;
import com.beltevik.trekright.fragments.details.RouteSummaryFragment;
import com.beltevik.trekright.fragments.map.MapTabFragment;
import com.beltevik.trekright.fragments.reference.StackFragment;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.userdata.Route;

/**
 * Application global navigation
 */
public class Navigation {
    /**
     * Blocks deletion of a predefined route and offers to duplicate it
     * @param context Calling activity context
     * @param route Route to delete
     * @return True if the route is predefined and the delete was blocked
     */
    public static boolean confirmRouteDelete(@NonNull final Context context, @NonNull final Route route) {
        // Deletion of predefined routes is not allowed
        if (route.getIsPredefined() == false) return false;

        // Build the dialog with strings from application resources
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // This method returns false for user routes, so the caller goes ahead with its own delete.
        // It returns true whenever deletion is blocked, even if no dialog is shown.
        builder.setMessage(R.string.message_cannot_delete_route_duplicate);

        // On confirmation the route is duplicated
        builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Create a copy of the original predefined route.
                Route routeCopy = RouteManager.copyRoute(route);

                // If the copy fails, nothing is shown and the original route is left unchanged.
                if (routeCopy != null) {
                    // Display user the copy of the route to continue customization
                    RouteSummaryFragment routeCopyFragment = RouteSummaryFragment.newInstance(context, routeCopy.getId());

                    FragmentNavigator.pushFragment(context, routeCopyFragment);
                }
            }
        });

        // A null listener means "No" only dismisses the dialog.
        builder.setNegativeButton(R.string.button_no, null);

        // The context must be an Activity. Showing a dialog on a finishing activity would fail, so
        // it is skipped there.
        if (!((Activity) context).isFinishing()) builder.show();

        return true;
    }

    /**
     * Display the dataset credits
     * @param activity Calling activity
     */
    public static void openDatasetCredits(Activity activity) {
        activity.startActivity(DatasetCreditsActivity.createIntent(activity));
    }

    /**
     * Display list of installed datasets
     * @param activity Calling activity
     */
    public static void openInstalledDatasets(Activity activity) {
        Intent intent = new Intent(activity, InstalledDatasetsActivity.class);

        // The same request code 5000 is used by the purge and user data wizards, so results cannot
        // be told apart by request code alone.
        activity.startActivityForResult(intent, 5000);
    }

    /**
     * Display the trail map of the current route
     * @param activity Main activity
     */
    public static void showTrailMap(MainActivity activity) {
        // RouteTracker.currentItem must be set before this is called.
        MapTabFragment fragment = MapTabFragment.newInstance(activity, RouteTracker.currentItem.getId(), 5);

        FragmentNavigator.pushFragment(activity, fragment);
    }

    /**
     * Select the news dataset
     * @param activity Calling activity
     * @param country Value passed to the news dataset screen
     */
    public static void openNewsDataset(Activity activity, String country) {
        activity.startActivity(NewsDatasetActivity.createIntent(activity, country));
    }

    /**
     * Purge user data dialog
     * @param activity Calling activity
     */
    public static void openPurgeWizard(Activity activity) {
        Intent intent = new Intent(activity, PurgeUserDataWizardActivity.class);

        activity.startActivityForResult(intent, 5000);
    }

    /**
     * Open a reference entry in the pedia tab
     * @param activity Active activity
     * @param referenceId Reference identifier
     */
    public static void showPediaEntry(MainActivity activity, Long referenceId) {
        if (activity == null) return;

        // The pedia tab is shown before its stack fragment is looked up. If the stack is still not
        // found, nothing is opened.
        activity.showDataset("tab_pedia");

        StackFragment tab = activity.findStackFragmentByTag("tab_pedia");

        if (tab == null) return;

        Fragment fragment = ReferenceItemFragment.newInstance(referenceId);

        FragmentNavigator.navigateToFragment(tab, fragment);
    }

    /**
     * Open the user data import wizard
     * @param activity Calling activity
     */
    public static void openUserDataWizard(Activity activity) {
        Intent intent = new Intent(activity, UserDataWizardActivity.class);

        activity.startActivityForResult(intent, 5000);
    }

    /**
     * Display the welcome dataset screen
     * @param activity Calling activity
     */
    public static void openWelcomeDataset(Activity activity) {
        activity.startActivity(WelcomeDatasetActivity.createIntent(activity));
    }

}
