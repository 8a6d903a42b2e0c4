/*
 * Hosts the app's five main tabs and drives the install of the expansion map files before those
 * tabs are rebuilt. onCreate runs setup, then checkPrebuildInstall asks the expansion downloader
 * library to fetch the main expansion file when it is not yet valid, and creates a stub that
 * onStart connects and onStop disconnects. Download callbacks update a progress dialog; once the
 * file is valid, startMapsPrebuild enqueues a WorkManager job, and its finish triggers reloadTabs.
 * TabController builds the tabs, styles them and routes back presses, while the selected tab index
 * survives through the activity's preferences and the shared StoreApplication flags buildingMaps
 * and expansionDownloading.
 */
package com.beltevik.trekright.fragments;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.UseCases.Datasets.Welcome.NewsDatasetActivity;
import com.beltevik.trekright.UseCases.Maps.Installed.InstalledMapListActivity;
import com.beltevik.trekright.UseCases.TabDashboard.TabContainerFragment;
import com.beltevik.trekright.activities.AboutActivity;
import com.beltevik.trekright.activities.DisclaimerActivity;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.activities.MainActivity;
import com.beltevik.trekright.activities.MoreAppsActivity;
import com.beltevik.trekright.activities.StoragePermissionActivity;
import com.beltevik.trekright.fragments.category.CategoryFragment;
import com.beltevik.trekright.fragments.reference.StackFragment;
import com.beltevik.trekright.helpers.AppSettings;
import com.beltevik.trekright.helpers.CrashHandler;
import com.beltevik.trekright.helpers.DatasetUpdater;
import com.beltevik.trekright.helpers.lookup.RankHelper;
import com.beltevik.trekright.helpers.MapObbInstaller;
import com.beltevik.trekright.helpers.Navigation;
import com.beltevik.trekright.helpers.TabStateStore;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.Downloader.MapsPrebuildInstallerService;
import com.beltevik.trekright.helpers.Downloader.MapsDownloaderService;
import com.beltevik.trekright.helpers.classes.TRTabHost;
import com.beltevik.trekright.models.Datasets.Activator;
import com.beltevik.trekright.models.Maps.Installer;
import com.beltevik.trekright.models.Maps.PluginsDetector;
import com.beltevik.trekright.ui.widgets.host.TabsHostFragment;
import com.beltevik.trekright.mapfragment.MapTabFragment;
import com.beltevik.trekright.trail.TrailTabsFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainFragment extends Fragment implements IDownloaderClient {
    /**
     * Static, so one dialog reference is shared by every MainFragment instance;
     * createDownloadDialog replaces it on each call with id 0.
     */
    private static ProgressDialog downloadDialog = null;

    ProgressDialog offlineMapDialog;
    TRTabHost tabHost;
    private TabController tabController;
    private ProgressBar progressBar;
    /**
     * When true, the next onPause skips saving tab state, and onPause then clears it, so only one
     * pause is skipped per reloadTabs call.
     */
    private boolean suppressPause = false;
    /**
     * Stays null until checkPrebuildInstall sees the downloader start a download; onStart and
     * onStop connect and disconnect it only when it is set.
     */
    private IStub prebuildMonitor;
    private IDownloaderService serviceClient;

    /**
     * Called once the stub has connected to the download service; the proxy is then given the
     * stub's messenger so the service sends progress and state changes back to onDownloadProgress
     * and onDownloadStateChanged. prebuildMonitor is already set here, because the stub is created
     * before onStart connects it.
     */
    @Override
    public void onServiceConnected(Messenger messenger) {
        serviceClient = DownloaderServiceMarshaller.CreateProxy(messenger);
        serviceClient.onClientUpdated(prebuildMonitor.getMessenger());
    }

    /**
     * Starts the background job that installs maps from the expansion file and rebuilds the tabs
     * when that job ends. It returns at once when the fragment is not attached.
     */
    private void startMapsPrebuild() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Set before enqueueing so that resumeMapsPrebuild, run from every onStart, does not
        // enqueue a second job while this one is pending.
        StoreApplication.getInstance().buildingMaps = true;

        // notify listeners that the expansion maps are being installed
        final Intent updateBuildProgressIntent = new Intent("apk_expansion_maps_installed");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(updateBuildProgressIntent);

        // A one-time request, so the work runs a single time; its id is then used to follow its
        // progress.
        WorkRequest request = new OneTimeWorkRequest.Builder(MapsPrebuildInstallerService.class)
                .build();
        WorkManager.getInstance(activity).enqueue(request);

        // Observing through the view lifecycle owner ties the observer to the fragment's view, and
        // getViewLifecycleOwner throws IllegalStateException if the view does not exist yet or has
        // been destroyed.
        WorkManager.getInstance(activity)
                .getWorkInfoByIdLiveData(request.getId())
                .observe(MainFragment.this.getViewLifecycleOwner(), new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(@Nullable WorkInfo workInfo) {
                        // isFinished is true for succeeded, failed and cancelled work, so the flag
                        // is cleared and the tabs are reloaded whatever the outcome.
                        if (workInfo == null || !workInfo.getState().isFinished()) {
                            return;
                        }
                        StoreApplication.getInstance().buildingMaps = false;
                        MainFragment.this.reloadTabs();
                    }
                });
    }

    /**
     * Starts the expansion-file download only when the maps are not installed and the main
     * expansion file is not valid. When the file is already valid, nothing happens here and
     * resumeMapsPrebuild starts the install instead.
     */
    public void checkPrebuildInstall() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        MapObbInstaller obbInstaller = new MapObbInstaller(activity);
        if (obbInstaller.isInstalled()) {
            return;
        }

        if (!obbInstaller.isMainObbValid()) {
            try {

                Intent defaultIntent  = getActivity().getIntent();
                // The relaunch intent targets the current activity class and copies the action and
                // categories of the intent that started it, so the downloader's notification
                // returns to the same entry point.
                Intent intent = new Intent(getActivity(), getActivity().getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);


                intent.setAction(defaultIntent.getAction());
                if (null != defaultIntent.getCategories()) {
                    for (String category : defaultIntent.getCategories()) {
                        intent.addCategory(category);
                    }
                }

                // Request code 0 with FLAG_UPDATE_CURRENT means a repeat call updates the extras
                // of the existing pending intent instead of creating a second one.
                final PendingIntent pendingIntent = PendingIntent.getActivity(
                        getActivity(), 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // A NameNotFoundException from this call is printed and ignored, which leaves
                // prebuildMonitor null, so onStart has nothing to connect.
                final int startResult = DownloaderClientMarshaller
                        .startDownloadServiceIfRequired(getActivity(), pendingIntent, MapsDownloaderService.class);

                // a non-zero result means a download was started
                if (startResult != 0) {
                    StoreApplication.getInstance().expansionDownloading = true;
                    // setup client to communicate with the service
                    prebuildMonitor = DownloaderClientMarshaller
                            .CreateStub(MainFragment.this, MapsDownloaderService.class);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Run from onStart. It starts the map install when the expansion file is valid, the maps are
     * not yet installed and no build is already marked as running in StoreApplication.
     */
    public void resumeMapsPrebuild() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        MapObbInstaller obbInstaller = new MapObbInstaller(activity);
        if (obbInstaller.isInstalled()) {
            return;
        }

        if (obbInstaller.isMainObbValid() && !StoreApplication.getInstance().buildingMaps) {
            startMapsPrebuild();
        }
    }

    /**
     * Does nothing until a TabController exists, which initContent creates only when a dataset is
     * selected.
     */
    public void handleBackPress() {
        if (null != tabController)
            tabController.handleTabBack();
    }

    /**
     * Create a progress dialog to display the progress.
     */
    public Dialog createDownloadDialog(int id) {
        // Only id 0 is handled; it builds, shows and returns a determinate horizontal dialog on a
        // 0 to 100 scale that the user can cancel. Any other id returns null without showing
        // anything.
        switch (id) {
            case 0:
                downloadDialog = new ProgressDialog(getActivity());
                downloadDialog.setMessage(getString(R.string.message_downloading));
                downloadDialog.setIndeterminate(false);
                downloadDialog.setMax(100);
                downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downloadDialog.setCancelable(true);
                downloadDialog.show();
                return downloadDialog;
            default:
                return null;
        }
    }

    /**
     * Reads the index that onSaveInstanceState wrote to the activity's private preferences,
     * defaulting to 0, the dashboard tab. If tabHost has not been assigned yet, nothing is
     * selected. The key is built from MainActivity's simple name, so both methods must build it
     * the same way.
     */
    public void restoreTabIndex(Bundle state) {
        Activity activity = getActivity();
        SharedPreferences prefs = activity.getPreferences(Activity.MODE_PRIVATE);
        if (null != prefs) {
            int lastTab = prefs.getInt(MainActivity.class.getSimpleName() + ".tab_index", 0);
            if (null != tabHost) {
                tabHost.setCurrentTab(lastTab);
            }
        }
    }

    /**
     * Rebuilds every tab from scratch after the maps or the download state change. It returns
     * without effect until onCreateView has set tabHost.
     */
    public void reloadTabs() {
        if (null == tabHost) {
            return;
        }

        // Stored tab state is dropped first so that rebuilt tabs do not restore stale fragment
        // stacks.
        TabStateStore.deleteState();

        // need to suppress save so we don't lose new state
        suppressPause = true;

        // No controller yet means initContent found no selected dataset, so the tabs are built
        // here for the first time.
        if (null == tabController) {
            tabController = new TabController((MainActivity) getActivity(), tabHost);
            tabController.setupTabs();
        } else {
            // Index 3 is the compass tab in setupTabs order; the current tab is switched to it
            // before each tab fragment is hidden and all tabs are removed.
            tabHost.setCurrentTab(3);
            tabController.refreshTabFragments();
            tabHost.clearAllTabs();

            if (null != tabController) {
                tabController.setupTabs();
            }

            // After the rebuild, the first tab, the dashboard, is selected.
            tabHost.setCurrentTab(0);
        }
    }

    public void resumeCurrentTab() {
        if (null != tabController)
            tabController.resumeTabFragment();
    }

    public void showSpinner() {
        if (null != progressBar)
            progressBar.setVisibility(View.VISIBLE);
    }

    public void hideSpinner() {
        if (null != progressBar)
            progressBar.setVisibility(View.GONE);
    }

    // Setup
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment, its tab controller and its download stub
        // across configuration changes, so onCreate runs once for the retained object.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        showSpinner();

        // Show the stored error and close the app
        StoreApplication app = StoreApplication.getInstance();
        app.mainActivity = (MainActivity) getActivity();
        // On a stored fatal error, the dialog is shown and setup stops; both the Close button and
        // cancelling the dialog finish the activity.
        if (app.fatalError) {
            android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(
                    getActivity());
            bld.setMessage(app.fatalErrorMessage);
            bld.setPositiveButton("Close",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(android.content.DialogInterface dialog,
                                            int which) {
                            getActivity().finish();
                        }
                    });
            bld.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    getActivity().finish();
                }
            });
            bld.show();
            return;
        }

        // Setup unit formatting
        UnitFormatter.loadLocaleType(getActivity());

        // Setup error handler
        CrashHandler handler = new CrashHandler(getActivity(), MainActivity.class);
        // The previous default handler is stored on the new handler before it replaces it, keeping
        // a link to the earlier handler.
        handler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        // An EXIT extra finishes the activity, but the rest of onCreate still runs because there
        // is no return here.
        boolean exit = getActivity().getIntent().getBooleanExtra("EXIT",
                false);
        if (exit) {
            getActivity().finish();
        }

        // Setup action bar
        final ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.ColNavBarBackground)));
        }

        // Check for updates
        scheduleDatasetUpdate();

        // The saved Bundle is passed on, but the index is read from the activity's preferences.
        restoreTabIndex(savedInstanceState);

        // Request storage permissions after a short delay
        final StoragePermissionActivity storageActivity =
                (StoragePermissionActivity) getActivity();
        // The host activity must be a StoragePermissionActivity, as it must also be a MainActivity
        // and an AppCompatActivity above, or these casts throw ClassCastException.
        final Runnable storageHandler = new Runnable() {
            @Override
            public void run() {
                if (storageActivity.isRuntimePermissionRequired()) {
                    StoragePermissionActivity.requestStoragePermissions(storageActivity);
                }
            }
        };
        // The permission check is posted to the main looper with a delay of 100 milliseconds, so
        // it runs after onCreate returns.
        new Handler(Looper.getMainLooper()).postDelayed(storageHandler, 100);

        FragmentActivity activity = getActivity();
        PluginsDetector detector = new PluginsDetector(activity);
        // When the detector finds recommended plugins for the active dataset, the first map is
        // installed from those plugins.
        if (detector.hasRecommendedPlugins(app.getActiveDataset())) {
            Installer maps = new Installer(activity);
            maps.installFirstMapFromPlugins(detector);
        }

        // Run last, so a download stub created here is already set when onStart connects it.
        checkPrebuildInstall();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // progressBar and tabHost come from the inflated layout; before this point showSpinner,
        // hideSpinner and reloadTabs do nothing.
        progressBar = view.findViewById(R.id.spinner);
        tabHost = (TRTabHost) view.findViewById(android.R.id.tabhost);

        initContent();
        return view;
    }

    private void initContent() {
        // Tabs are built only when a dataset is selected; otherwise the host stays empty until
        // reloadTabs creates the controller.
        if (null != Activator.selectedDatasetId(getActivity())) {
            tabController = new TabController((MainActivity) getActivity(), tabHost);
            tabController.setupTabs();
        }

        getActivity().getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.ColBaseLayerBackground));

        // Check if content has been reset
        final Activity activity = getActivity();
        final SharedPreferences prefs = activity.getPreferences(Activity.MODE_PRIVATE);
        // The RESET_CONTENT flag is removed only when the OK button is pressed; if the dialog
        // closes another way, the flag stays and the message shows again on the next view
        // creation.
        if (prefs.getBoolean("RESET_CONTENT", false)) {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        dialog.dismiss();
                        SharedPreferences.Editor prefsEditor = prefs.edit();
                        if (prefsEditor != null) {
                            prefsEditor.remove("RESET_CONTENT");
                            prefsEditor.apply();
                        }
                    }
                }
            };

            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setMessage("Done! TrekRight's content is up-to-date.");
            dialog.setPositiveButton(R.string.button_ok, onClickListener).show();
        }
    }

    /**
     * Passes 300000 to AppSettings.runDelayed so that the auto-update prompt for datasets runs
     * later instead of during startup.
     */
    private void scheduleDatasetUpdate() {
        Runnable command = new Runnable() {
            @Override
            public void run() {
                DatasetUpdater.promptAutoUpdate(getActivity());
            }
        };
        AppSettings.runDelayed(command, 300000L);
    }

    /**
     * The tag must be one of those that setupTabs registers: tab_dashboard, tab_trail, tab_map,
     * tab_compass or tab_pedia.
     */
    public void selectTab(String tag) {
        tabHost.setCurrentTabByTag(tag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Activity activity = getActivity();
        switch (item.getItemId()) {
            case R.id.installed_dataset:
                Navigation.openInstalledDatasets(activity);
                return true;
            case R.id.installed_maps:
                // Started through the activity with request code 5000, so the result is delivered
                // to the activity's onActivityResult, not to this fragment.
                activity.startActivityForResult(new Intent(activity, InstalledMapListActivity.class), 5000);
                return true;
            case R.id.dataset_news:
                Intent intent = NewsDatasetActivity.createIntent(activity, null);
                activity.startActivity(intent);
                return true;
            case R.id.action_update_content:
                DatasetUpdater.checkForUpdates(activity, false);
                return true;
            case R.id.action_help:
                activity.startActivity(new Intent(activity, ContextHelpActivity.class));
                return true;
            case R.id.action_rate_us:
                // The market URI opens the store app; if no activity handles it, the catch falls
                // back to the store's web page for the same package name.
                Uri uri = Uri.parse("market://details?id="
                        + activity.getPackageName());
                Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                goMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + activity.getPackageName())));
                }
                return true;
            case R.id.action_more_apps:
                Intent moreActIntent = new Intent(activity, MoreAppsActivity.class);
                activity.startActivity(moreActIntent);
                return true;
            case R.id.action_clear_all_ratings:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The same listener serves both buttons, and only the positive button clears the
                // ratings.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            RankHelper.clearRanks(getContext());
                        }
                    }
                };
                builder.setMessage(R.string.message_clear_ratings)
                        .setPositiveButton(R.string.button_yes, listener)
                        .setNegativeButton(R.string.button_no, listener)
                        .show();
                return true;
            // This item is consumed and returns true without any further action.
            case R.id.action_offline_maps:
                return true;
            case R.id.action_about:
                activity.startActivity(new Intent(activity, AboutActivity.class));
                return true;
            case R.id.action_disclaimer:
                activity.startActivity(new Intent(activity, DisclaimerActivity.class));
                return true;
            // The Up button walks back one level in the current tab, and handleTabBack finishes
            // the activity when the tab is at its top level.
            case android.R.id.home:
                if (null != tabController)
                    tabController.handleTabBack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().getSupportFragmentManager();

        // Tab state is saved on each pause unless reloadTabs has just cleared it, and the flag is
        // reset afterwards so later pauses save again.
        if (!suppressPause) {
            TabStateStore.saveTabs(getActivity());
        }
        suppressPause = false;
    }

    // Save state
    @Override
    public void onSaveInstanceState(Bundle outState) {
        final Activity activity = getActivity();
        SharedPreferences.Editor editor = activity.getPreferences(Activity.MODE_PRIVATE).edit();
        if (editor != null) {
            // tabHost is read here without a null check, so the view must have been created before
            // state is saved.
            editor.putInt(MainActivity.class.getSimpleName() + ".tab_index", tabHost.getCurrentTab());
            editor.apply();
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // The stub is connected before resumeMapsPrebuild so download callbacks can arrive while
        // the install check runs.
        if (null != prebuildMonitor) {
            prebuildMonitor.connect(getContext());
        }
        resumeMapsPrebuild();

        super.onStart();
    }

    @Override
    public void onStop() {
        // Disconnecting on stop keeps the stub connected only between onStart and onStop.
        if (null != prebuildMonitor) {
            prebuildMonitor.disconnect(getContext());
        }

        super.onStop();
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        // The dialog is built on the first progress callback and reused after that; it is
        // dismissed in onDownloadStateChanged for state 5 and for states 13 to 19.
        if (null == offlineMapDialog) {
            offlineMapDialog = new ProgressDialog(getContext());
            offlineMapDialog.setMax(100);
            offlineMapDialog.setMessage(getString(R.string.message_downloading_offline_maps));
            offlineMapDialog.setTitle(R.string.title_maps_offline);
            offlineMapDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            offlineMapDialog.show();
        }

        // Worked example: max 100, mOverallProgress 250 and mOverallTotal 1000 give 25000 / 1000 = 25. The
        // multiply is done in long before the divide, so small ratios are not truncated to zero
        // first. If mOverallTotal is 0, the float division yields Infinity (cast to
        // Integer.MAX_VALUE) or NaN (cast to 0).
        long value = (long) offlineMapDialog.getMax() * progress.mOverallProgress;
        float total = progress.mOverallTotal;
        int percent = (int) (value / total);
        offlineMapDialog.setProgress(percent);
    }

    @Override
    public void onDownloadStateChanged(int state) {
        switch (state) {
            // State 4 marks the expansion download as in progress in the shared application state.
            case 4:
                StoreApplication.getInstance().expansionDownloading = true;
                break;
            // On state 5 the dialog closes, and the map install starts only if the maps are not
            // yet installed and the main expansion file is now valid.
            case 5:
                if  (null != offlineMapDialog) {
                    offlineMapDialog.dismiss();
                }

                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }

                MapObbInstaller obbInstaller = new MapObbInstaller(activity);
                if (obbInstaller.isInstalled()) {
                    return;
                }

                if (obbInstaller.isMainObbValid()) {
                    startMapsPrebuild();
                }
                break;
            // States 13 to 19 share one path: the dialog closes, pending downloads are cleared and
            // the tabs are rebuilt.
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                // stop waiting for the download and rebuild the tabs
                if  (null != offlineMapDialog) {
                    offlineMapDialog.dismiss();
                }
                StoreApplication.getInstance().pendingDownloads.clear();
                reloadTabs();
                break;
            default:
                break;
        }
    }

    /**
     * Builds, styles and navigates the tab host for the fragment. It holds only weak references to
     * the activity and host, and each method returns early when either has been cleared.
     */
    private static final class TabController implements TabHost.OnTabChangeListener {
        WeakReference<MainActivity> activityRef;
        WeakReference<TRTabHost> hostRef;

        /**
         * Cached by setupTabs and read by styleTabs; until setupTabs has run they stay 0.
         */
        private int tabBackgroundColor;
        private int tabSelectedColor;
        private int tabTextColor;

        private TabController(MainActivity activity, TRTabHost tabHost) {
            activityRef = new WeakReference<MainActivity>(activity);
            hostRef = new WeakReference<TRTabHost>(tabHost);
        }

        /**
         * Tabs are added in a fixed order, which sets their indices: dashboard 0, trail 1, map 2,
         * compass 3 and pedia 4. resumeTabFragment depends on this order.
         */
        private void setupTabs() {
            final MainActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            final TRTabHost host = hostRef.get();
            if (null == host) {
                return;
            }

            // The colours are read once per setup, so styleTabs can apply them on every tab change
            // without looking them up again.
            tabBackgroundColor = ContextCompat.getColor(activity, R.color.colorPrimaryDark);
            tabTextColor = ContextCompat.getColor(activity, R.color.ColMainMenuText);
            tabSelectedColor = ContextCompat.getColor(activity, R.color.colorAccent_light);

            // Setup tab host
            host.setup(activity, activity.getSupportFragmentManager(), R.id.realtabcontent);

            // Dashboard
            View tabIconDashboard = LayoutInflater.from(activity).inflate(R.layout.main_tab_layout, null);
            TextView tabTextViewDashboard = (TextView) tabIconDashboard.findViewById(R.id.text);
            tabTextViewDashboard.setText(R.string.label_dashboard);

            ImageView tabImageViewDashboard = (ImageView) tabIconDashboard.findViewById(R.id.icon);
            tabImageViewDashboard.setImageResource(R.drawable.dashboard);
            // Each tab uses its tag as the fragment tag, which is how handleTabBack,
            // refreshTabFragments, resumeTabFragment and onTabChanged find its fragment again.
            host.addTab(host.newTabSpec("tab_dashboard").setIndicator(tabIconDashboard), TabContainerFragment.class, null);

            // Trail
            View tabIconTrail = LayoutInflater.from(activity).inflate(R.layout.main_tab_layout, null);
            TextView tabTextViewTrail = (TextView) tabIconTrail.findViewById(R.id.text);
            tabTextViewTrail.setText(R.string.label_trail);

            ImageView tabImageViewTrail = (ImageView) tabIconTrail.findViewById(R.id.icon);
            tabImageViewTrail.setImageResource(R.drawable.directions);
            host.addTab(host.newTabSpec("tab_trail").setIndicator(tabIconTrail), TrailTabsFragment.class, null);

            // Map
            View tabIconMap = LayoutInflater.from(activity).inflate(R.layout.main_tab_layout, null);
            TextView tabTextViewMap = (TextView) tabIconMap.findViewById(R.id.text);
            tabTextViewMap.setText(activity.getString(R.string.title_maps));

            ImageView tabImageViewMap = (ImageView) tabIconMap.findViewById(R.id.icon);
            tabImageViewMap.setImageResource(R.drawable.map);
            host.addTab(host.newTabSpec("tab_map").setIndicator(tabIconMap), MapTabFragment.class, null);

            // Compass
            View tabIconCompass = LayoutInflater.from(activity).inflate(R.layout.main_tab_layout, null);
            TextView tabTextViewCompass = (TextView) tabIconCompass.findViewById(R.id.text);
            tabTextViewCompass.setText(R.string.label_compass);

            ImageView tabImageViewCompass = (ImageView) tabIconCompass.findViewById(R.id.icon);
            tabImageViewCompass.setImageResource(R.drawable.compass);
            host.addTab(host.newTabSpec("tab_compass").setIndicator(tabIconCompass), TabsHostFragment.class, null);

            // Trekopedia
            View tabIconPedia = LayoutInflater.from(activity).inflate(R.layout.main_tab_layout, null);
            TextView tabTextViewPedia = (TextView) tabIconPedia.findViewById(R.id.text);
            tabTextViewPedia.setText(R.string.title_trekopedia);

            ImageView tabImageViewPedia = (ImageView) tabIconPedia.findViewById(R.id.icon);
            tabImageViewPedia.setImageResource(R.drawable.book_open);
            host.addTab(host.newTabSpec("tab_pedia").setIndicator(tabIconPedia),CategoryFragment.class, null);

            // Setup tab listener
            host.setOnTabChangedListener(this);
            // The listener is set before the first styling pass, so every later tab change
            // restyles through onTabChanged.
            styleTabs();
        }

        /**
         * Goes back one level in the current tab.
         * Finishes the current activity if a top-level fragment is being displayed.
         */
        private void handleTabBack() {
            final MainActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            final TRTabHost host = hostRef.get();
            if (null == host) {
                return;
            }

            // Returns without effect when there is no current tag or when no fragment is
            // registered under that tag.
            String currentTabTag = host.getCurrentTabTag();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (null == currentTabTag) {
                return;
            }
            if (null == fragmentManager) {
                return;
            }
            Fragment fragment = fragmentManager.findFragmentByTag(currentTabTag);
            if (null == fragment) {
                return;
            }
            // Every tab fragment must be a StackFragment or this cast throws. A false result from
            // popFragment means there was no level to go back to, so the activity is finished.
            if (!((StackFragment)fragment).popFragment()) {
                activity.finish();
            }
        }



        /**
         * Hides the fragment of each tab, in the fixed tag order, as reloadTabs does before
         * clearing the tabs; tags with no registered fragment are skipped.
         */
        private void refreshTabFragments() {
            MainActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            TRTabHost host = hostRef.get();
            if (null == host) {
                return;
            }

            String [] fragTagArr = new String[] {
                    "tab_dashboard", "tab_compass", "tab_map", "tab_pedia", "tab_trail"
            };
            for (String tag : fragTagArr) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if (null == tag) {
                    continue;
                }
                if (null == fragmentManager) {
                    continue;
                }
                Fragment fragment = fragmentManager.findFragmentByTag(tag);
                if (null == fragment) {
                    continue;
                }
                ((StackFragment) fragment).hide();
            }
        }

        private void resumeTabFragment() {
            MainActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            TRTabHost host = hostRef.get();
            if (null == host) {
                return;
            }

            StackFragment storedFragment = null;
            // This index-to-tag mapping must match the order of addTab calls in setupTabs; an
            // index outside 0 to 4 leaves storedFragment null and nothing is resumed.
            switch (host.getCurrentTab()) {
                case 0:
                    storedFragment = (StackFragment)activity.getSupportFragmentManager()
                            .findFragmentByTag("tab_dashboard");
                    break;
                case 1:
                    storedFragment = (StackFragment)activity.getSupportFragmentManager()
                            .findFragmentByTag("tab_trail");
                    break;
                case 2:
                    storedFragment = (StackFragment)activity.getSupportFragmentManager()
                            .findFragmentByTag("tab_map");
                    break;
                case 3:
                    storedFragment = (StackFragment)activity.getSupportFragmentManager()
                            .findFragmentByTag("tab_compass");
                    break;
                case 4:
                    storedFragment = (StackFragment)activity.getSupportFragmentManager()
                            .findFragmentByTag("tab_pedia");
                    break;
            }

            // Resume the top child fragment of the current tab
            if (null != storedFragment) {
                // The last entry in the child manager's fragment list is taken as the current
                // level; its onResume is called directly, outside the normal lifecycle.
                List<Fragment> fragList = storedFragment.getChildFragmentManager().getFragments();
                if (fragList.size() > 0) {
                    Fragment curFragment = fragList.get(fragList.size()-1);
                    if (null != curFragment) {
                        curFragment.onResume();
                    }
                }
            }
        }

        private void styleTabs() {
            final MainActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            final TabHost host = hostRef.get();
            if (null == host) {
                return;
            }
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            float density = metrics.density;
            // The tab height is 54 scaled by screen density; for example, a density of 2.0 gives
            // 54 times 2.0, or 108 pixels.
            int defaultWidth = 54;
            final int height = (int) (defaultWidth * density);

            // Every tab first gets the base background, the text colour and a gray icon tint,
            // which removes the highlight from the previously selected tab.
            for (int i = 0; i < host.getTabWidget().getChildCount(); ++i) {
                host.getTabWidget().getChildAt(i).setBackgroundColor(tabBackgroundColor);
                host.getTabWidget().getChildAt(i).getLayoutParams().height = (int) height;
                View view = host.getTabWidget().getChildAt(i);
                view.setBackgroundColor(tabBackgroundColor);
                TextView tabTextView = view.findViewById(R.id.text);
                tabTextView.setTextColor(tabTextColor);
                ImageView tabImageView = view.findViewById(R.id.icon);
                tabImageView.setColorFilter(Color.GRAY);
            }
            // Only the current tab's icon gets the accent tint and the shake animation, so the
            // highlight follows each tab change.
            ImageView selectedImageView = host.getTabWidget().getChildAt(host.getCurrentTab()).findViewById(R.id.icon);
            selectedImageView.setColorFilter(tabSelectedColor);
            Animation animShake = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.shake);
            selectedImageView.startAnimation(animShake);
        }

        // Setup tab change listeners
        @Override
        public void onTabChanged(String tabId) {
            // Only the activity reference is checked here; styleTabs checks the host reference
            // itself.
            final MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            StackFragment mainActivityStackFragment = (StackFragment) activity.getSupportFragmentManager().findFragmentByTag(tabId);
            if (mainActivityStackFragment != null) {
                ActionBar actionBar = activity.getSupportActionBar();
                if (null == actionBar) {
                    return;
                }
                try {
                    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
                    // The Up arrow is shown only while the tab's child back stack has at least one
                    // entry.
                    actionBar.setDisplayHomeAsUpEnabled(mainActivityStackFragment.getChildFragmentManager().getBackStackEntryCount() > 0);
                    Bundle arguments = mainActivityStackFragment.getArguments();
                    if (null != arguments) {
                        // The title comes from the fragment's Title argument, falling back to the
                        // fixed text when it has no arguments; any exception while setting up the
                        // action bar is printed and ignored.
                        actionBar.setTitle(arguments.getString("Title"));
                    } else {
                        actionBar.setTitle("TrailSmart");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A collection is requested only when a fragment exists for the new tab.
                System.gc();
            }

            // Runs on every change, even when no fragment is found for the tab, so the highlight
            // always moves to the new tab.
            styleTabs();
        }
    }
}
