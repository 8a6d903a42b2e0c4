/*
 * Builds and drives a dashboard list of collapsible cards for the active dataset, route, map, app
 * settings, feedback, help and quick links. reloadDashboard records each card's expanded flag,
 * clears the list, and recreates every section with an HTML-formatted summary. The summaries come
 * from the active dataset, the active map, RouteTracker's static route data and the installed
 * providers. It then re-expands the cards through applyExpandedState and returns to the row that
 * was visible. restoreState and saveState store the page index, each card's expanded flag and the
 * first visible row in SharedPreferences. Child rows carry action strings, and onItemClick maps
 * each one to a screen, a fragment, a settings toggle or a scroll to a card.
 */
package com.beltevik.trekright.UseCases.TabDashboard.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.Datasets.Details.DatasetDetailActivity;
import com.beltevik.trekright.UseCases.Datasets.Welcome.NewsDatasetActivity;
import com.beltevik.trekright.UseCases.Maps.Details.MapDetailsActivity;
import com.beltevik.trekright.UseCases.Maps.Installed.InstalledMapListActivity;
import com.beltevik.trekright.UseCases.Routes.RouteListActivity;
import com.beltevik.trekright.UseCases.TabDashboard.items.DatasetSection;
import com.beltevik.trekright.UseCases.TabDashboard.items.FeedbackSection;
import com.beltevik.trekright.UseCases.TabDashboard.items.HelpSection;
import com.beltevik.trekright.UseCases.TabDashboard.items.MapSection;
import com.beltevik.trekright.UseCases.TabDashboard.items.QuickLinksSection;
import com.beltevik.trekright.UseCases.TabDashboard.items.RouteSection;
import com.beltevik.trekright.UseCases.TabDashboard.items.SettingsDashboardSection;
import com.beltevik.trekright.activities.AboutActivity;
import com.beltevik.trekright.activities.AppCreditsActivity;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.activities.DisclaimerActivity;
import com.beltevik.trekright.activities.list.items.ListItem;
import com.beltevik.trekright.fragments.category.CategoryListFragment2;
import com.beltevik.trekright.fragments.map.MapTabFragment;
import com.beltevik.trekright.fragments.details.RouteSectionDetailsFragment;
import com.beltevik.trekright.fragments.details.RouteSummaryFragment;
import com.beltevik.trekright.helpers.AppSettings;
import com.beltevik.trekright.helpers.FeedbackIntents;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.LocationHelper;
import com.beltevik.trekright.helpers.Navigation;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.DatasetUpdater;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.lookup.CategoryHelper;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.Datasets.Activator;
import com.beltevik.trekright.models.Datasets.Dataset;
import com.beltevik.trekright.models.Datasets.DatasetMetadata;
import com.beltevik.trekright.models.Datasets.InstalledProvider;
import com.beltevik.trekright.models.Maps.Map;
import com.beltevik.trekright.models.Maps.MapMetadata;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.Lists.SelectionAdapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The adapter is its own item click listener. The card fields, expansion flags and selected
 * dataset and map are rebuilt or overwritten by each reloadDashboard call, so they only hold
 * meaningful values after the first build.
 */
public final class TabDashboardAdapter
        extends SelectionAdapter
        implements FlexibleAdapter.OnItemClickListener {

    // Core
    private Activity activity;
    /**
     * Hosting fragment: every section receives its fragment manager, and openContextHelp builds
     * its intent from its activity.
     */
    private Fragment fragment2;


    // Dashboard Sections
    QuickLinksSection quickLinksCard;
    /**
     * Each card reference is replaced on every reloadDashboard and stays null until the first
     * build, which is why saveState checks the item count before reading them.
     */
    DatasetSection     datasetCard1;
    RouteSection       routeCard2;
    MapSection         mapCard3;
    SettingsDashboardSection settingsCard4;
    FeedbackSection feedbackCard5;
    HelpSection     helpCard6;

    // Recycler State
    Boolean quickLinksExpanded;
    /**
     * Working copies of each card's expanded flag. reloadDashboard fills them before dropping the
     * cards, restoreState overwrites them from preferences, and applyExpandedState reads them.
     * They are unboxed there, so each must be set before that call.
     */
    Boolean datasetsExpanded;
    Boolean routeExpanded;
    Boolean mapExpanded;
    Boolean settingsExpanded;
    Boolean feedbackExpanded;
    Boolean helpExpanded;

    // Selected items
    private Dataset selectedDataset;
    /**
     * Like selectedDataset, this is replaced only when the matching activator reports an active
     * id. With no active map the earlier value is kept, and before any map is found it stays null,
     * so buildMapSummary returns null.
     */
    private Map selectedMap;

    private Boolean expandedDefault = Boolean.FALSE;

    /**
     * When true, scrollToRow returns at once, blocking both the restore scroll and the animated
     * jumps to a card.
     */
    public boolean scrollLocked;
    /**
     * Written under STATE_PAGE by saveState and read back by restoreState, defaulting to 0.
     */
    private int selectedPageIndex = 0;
    private static final String STATE_PAGE = "mSelectedPageIndex";
    /**
     * Key for the first visible adapter position, saved by saveState and scrolled to by
     * restoreState.
     */
    private static final String STATE_ROW = "mSelectedRowIndex";

    /**
     * Pushes each stored flag onto its card. For an expanded card it inserts the card's child
     * items right under it, at sub-position 0 of the card's global position. The cards must
     * already be in the list so getGlobalPositionOf can find them. The rows are inserted, not
     * replaced, so this should only run against freshly added sections.
     */
    private void applyExpandedState() {

        // The flag is set on the card before its children are inserted, so the card shows as open
        // together with its rows.
        quickLinksCard.setExpanded(quickLinksExpanded);
        if (quickLinksExpanded) {
            int pos = getGlobalPositionOf(quickLinksCard);
            addSubItems(pos, 0, quickLinksCard.getChildItems(), true, null);
        }

        datasetCard1.setExpanded(datasetsExpanded);
        if (datasetsExpanded) {
            int pos = getGlobalPositionOf(datasetCard1);
            addSubItems(pos, 0, datasetCard1.getChildItems(), true, null);
        }

        routeCard2.setExpanded(routeExpanded);
        if (routeExpanded) {
            int pos = getGlobalPositionOf(routeCard2);
            addSubItems(pos, 0, routeCard2.getChildItems(), true, null);
        }

        mapCard3.setExpanded(mapExpanded);
        if (mapExpanded) {
            int pos = getGlobalPositionOf(mapCard3);
            addSubItems(pos, 0, mapCard3.getChildItems(), true, null);
        }

        settingsCard4.setExpanded(settingsExpanded);
        if (settingsExpanded) {
            int pos = getGlobalPositionOf(settingsCard4);
            addSubItems(pos, 0, settingsCard4.getChildItems(), true, null);
        }

        feedbackCard5.setExpanded(feedbackExpanded);
        if (feedbackExpanded) {
            int pos = getGlobalPositionOf(feedbackCard5);
            addSubItems(pos, 0, feedbackCard5.getChildItems(), true, null);
        }

        helpCard6.setExpanded(helpExpanded);
        if (helpExpanded) {
            int pos = getGlobalPositionOf(helpCard6);
            addSubItems(pos, 0, helpCard6.getChildItems(), true, null);
        }
    }

    /**
     * Constructor for the dashboard adapter
     * @param fragment_ The fragment hosting the dashboard
     */
    public TabDashboardAdapter(Fragment fragment_) {
        // Starts with an empty item list. The cards are only created by reloadDashboard, which
        // restoreState also calls.
        super(new ArrayList<>(), fragment_);
        activity = fragment_.getActivity();
        fragment2 = fragment_;

        // Registers this adapter as its own click listener, so every row tap reaches onItemClick.
        addListener(this);

        // Refreshes RouteTracker's static route, counts and distance before buildRouteSummary
        // reads them during the first build.
        RouteTracker.updateRouteState(activity);
    }


    /**
     * Scroll to specific row index
     * @param row Index of card to scroll to
     * @param animate Whether to animate the scroller
     */
    private void scrollToRow(int row, Boolean animate) {
        // A negative row is ignored. An example is the -1 that findFirstVisibleItemPosition gives
        // when nothing is laid out.
        if (scrollLocked) { return; }
        if (row<0) { return; }
        // The manage-* actions pass true and get a smooth scroll. Restores pass false and jump
        // instantly with offset 0, so the row sits flush at the top.
        if (animate) {
            // SNAP_TO_START stops the smooth scroll with the target card aligned to the top of the
            // list rather than merely visible.
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(activity) {
                @Override protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
            smoothScroller.setTargetPosition(row);
            mRecyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
        }
        else {
            ((LinearLayoutManager)mRecyclerView
                    .getLayoutManager())
                    .scrollToPositionWithOffset(row, 0);
        }
    }

    /**
     * Restore prior state information
     * @param preferences Saved preference data
     */
    public void restoreState(SharedPreferences preferences) {
        // Defaults to page 0 when nothing was saved.
        selectedPageIndex = preferences.getInt(STATE_PAGE, 0);

        // On the first call the list is empty, so this build leaves every card collapsed. The
        // saved flags below then expand the cards in one pass.
        reloadDashboard();

        // A card with no saved flag defaults to expanded, so the first launch shows every card
        // open.
        this.quickLinksExpanded = preferences.getBoolean("QuickLinks.isExpanded", true);
        this.datasetsExpanded = preferences.getBoolean("Datasets.isExpanded", true);
        this.routeExpanded = preferences.getBoolean("Route.isExpanded", true);
        this.mapExpanded = preferences.getBoolean("Map.isExpanded", true);
        this.settingsExpanded = preferences.getBoolean("Settings.isExpanded", true);
        this.feedbackExpanded = preferences.getBoolean("Feedback.isExpanded", true);
        this.helpExpanded = preferences.getBoolean("Help.isExpanded", true);

        applyExpandedState();
        // Full refresh, so the views reflect the cards' new expanded state and the child rows just
        // inserted.
        notifyDataSetChanged();
        int row = preferences.getInt(STATE_ROW, 0);
        // Jumps without animation to the row saved by saveState, or to 0 if none was saved.
        scrollToRow(row, false);
    }

    /**
     * Save current tab, view details, and item position
     * @param editor Editor for preference changes
     */
    public void saveState(SharedPreferences.Editor editor) {

        editor.putInt(STATE_PAGE, selectedPageIndex);

        int itemCount = getItemCount();
        // While the list is empty the card fields are still null, so the flags and row are
        // skipped; the page index above is still written.
        if (itemCount >0) {
            editor.putBoolean("QuickLinks.isExpanded", this.quickLinksCard.isExpanded());
            editor.putBoolean("Datasets.isExpanded", this.datasetCard1.isExpanded());
            editor.putBoolean("Route.isExpanded", this.routeCard2.isExpanded());
            editor.putBoolean("Map.isExpanded", this.mapCard3.isExpanded());
            editor.putBoolean("Settings.isExpanded", this.settingsCard4.isExpanded());
            editor.putBoolean("Feedback.isExpanded", this.feedbackCard5.isExpanded());
            editor.putBoolean("Help.isExpanded", this.helpCard6.isExpanded());

            // Save the scroll position
            RecyclerView recycler = this.mRecyclerView;
            int position;
            // If the adapter is not attached to a RecyclerView, no row is written and any earlier
            // saved row stays in the preferences.
            if (recycler != null) {
                // findFirstVisibleItemPosition returns -1 when no row is laid out. That value is
                // clamped to 0, so a restore then starts at the top.
                position = ((LinearLayoutManager) recycler.getLayoutManager()).findFirstVisibleItemPosition();
                if (position < 0) {
                    position = 0;
                }
                editor.putInt(STATE_ROW, position);
            }
        }
    }


    // *************************************************
    // Adapter Data Methods
    // *************************************************

    /**
     * Refresh the dashboard cards and data summaries
     */
    public void reloadDashboard() {

        // Captured before clear() so the same row can be shown again after the rebuild. It is -1
        // when nothing is visible, and scrollToRow ignores that.
        int position = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        Boolean isExpanded = Boolean.FALSE;
        // An empty list means this is the first build, so every card starts collapsed and
        // restoreState() then expands the saved ones (adding their rows only once). Otherwise
        // each card keeps its current state across the rebuild.
        if (getItemCount() >0) {
            quickLinksExpanded = quickLinksCard.isExpanded();
            datasetsExpanded = datasetCard1.isExpanded();
            routeExpanded = routeCard2.isExpanded();
            mapExpanded = mapCard3.isExpanded();
            settingsExpanded = settingsCard4.isExpanded();
            feedbackExpanded = feedbackCard5.isExpanded();
            helpExpanded = helpCard6.isExpanded();
        }
        else {
            quickLinksExpanded = isExpanded;
            datasetsExpanded = isExpanded;
            routeExpanded = isExpanded;
            mapExpanded = isExpanded;
            settingsExpanded = isExpanded;
            feedbackExpanded = isExpanded;
            helpExpanded = isExpanded;
        }

        quickLinksCard = null;
        datasetCard1 = null;
        routeCard2 = null;
        mapCard3 = null;
        settingsCard4 = null;
        feedbackCard5 = null;
        helpCard6 = null;

        // Removes every row, including the child rows inserted by the last applyExpandedState,
        // before the sections are added again.
        clear();

        // Dashboard items
        String datasetId = Activator.activeDatasetId(activity);
        // With no active dataset id, the previous selectedDataset stays in use for the summary and
        // the dataset-info action.
        if (datasetId != null) {
            selectedDataset = new Dataset(activity, datasetId);
        }

        // This is the map Activator, a different class from the dataset Activator imported above,
        // so it is named in full.
        String mapId = com.beltevik.trekright.models.Maps.Activator.activeMapId(activity);
        if (mapId != null) {
            selectedMap = new Map(activity, mapId);
        }

        // --- Sections ---

        // Help
        this.helpCard6 = new HelpSection(
                "gethelp"
                , activity.getString(R.string.label_get_help)
                , "6"
                , fragment2.getFragmentManager()
                , this.getActivity()
                , fragment2);
        // Each section gets an id string, a localized header, a number label matching its
        // ColDashTint colour, the fragment manager, the activity and the fragment.
        // QuickLinksSection takes no fragment.
        this.helpCard6.setIconColor(R.color.ColDashTint_No6);
        // Sections are added from help (6) down to dataset (1), then quick links.
        addSection(this.helpCard6);

        // Feedback
        this.feedbackCard5 = new FeedbackSection(
                "feedback"
                , activity.getString(R.string.label_send_feedback)
                , "5"
                , fragment2.getFragmentManager()
                , this.getActivity()
                , fragment2
        );
        this.feedbackCard5.setIconColor(R.color.ColDashTint_No5);
        addSection(this.feedbackCard5);

        // Settings
        this.settingsCard4 = new SettingsDashboardSection(
                "appsettings"
                , activity.getString(R.string.label_app_settings)
                , "4"
                , fragment2.getFragmentManager()
                , this.getActivity()
                , fragment2
        );
        this.settingsCard4.setIconColor(R.color.ColDashTint_No4);
        // The settings card carries its HTML summary through setTitle, while the other cards use
        // their own name setters.
        this.settingsCard4.setTitle(buildSettingsSummary());
        addSection(this.settingsCard4);

        // Map
        this.mapCard3 = new MapSection(
                "activemap"
                , activity.getString(R.string.label_offline_maps)
                , "3"
                , fragment2.getFragmentManager()
                , this.getActivity()
                , fragment2
        );
        this.mapCard3.setIconColor(R.color.ColDashTint_No3);
        // Receives null when there is no selected map, the map is not valid or it has no metadata.
        this.mapCard3.setMapName(buildMapSummary());
        addSection(this.mapCard3);

        // Route
        this.routeCard2 = new RouteSection(
                "activeroute"
                , activity.getString(R.string.label_route_active)
                , "2"
                , fragment2.getFragmentManager()
                , this.getActivity()
                , fragment2
        );
        this.routeCard2.setIconColor(R.color.ColDashTint_No2);
        // Receives null when RouteTracker has no route.
        this.routeCard2.setRouteName(buildRouteSummary());
        addSection(this.routeCard2);

        // Dataset
        this.datasetCard1 = new DatasetSection(
                "currentdataset"
                , activity.getString(R.string.label_dataset_current)
                , "1"
                , fragment2.getFragmentManager()
                , this.getActivity()
                , fragment2
        );
        this.datasetCard1.setIconColor(R.color.ColDashTint_No1);
        // Built from selectedDataset's metadata and its item count.
        this.datasetCard1.setDatasetName(buildDatasetSummary());
        addSection(this.datasetCard1);

        // Quick Links
        this.quickLinksCard = new QuickLinksSection(
                "quicklinks"
                , activity.getString(R.string.label_quick_links)
                , ""
                , fragment2.getFragmentManager()
                , this.getActivity()
        );
        // Quick links have an empty number label and use the dark background colour instead of a
        // numbered tint.
        this.quickLinksCard.setIconColor(R.color.colorDarkBackground);
        addSection(this.quickLinksCard);

        // Re-expands cards from the flags recorded above. On the first build they are all false,
        // so nothing is inserted.
        applyExpandedState();
        // Returns to the row captured before clear(), or does nothing when that row was -1.
        scrollToRow(position, false);
    }

    /**
     * Builds three HTML lines: the bold dataset name; the version and modified date with the type
     * in bold; and a localized coverage and item-count line. For example, version 2.1 and a
     * formatted date D give "v2.1 - D". The version line is formatted with Locale.ENGLISH, while
     * the outer format uses the default locale.
     */
    private String buildDatasetSummary() {
        DatasetMetadata metadata = selectedDataset.getMetadata();
        String datasetName = selectedDataset.getMetadata().getName();
        String modified = UnitFormatter.formatDateString(metadata.getLast_updated(),null);
        String ver = metadata.getDatasetVersionFull();
        String datasetVersionDate = String.format(Locale.ENGLISH
                ,"v%s - %s"
                ,ver
                ,modified);
        String type = metadata.getType();
        Integer itemCount = selectedDataset.getMetadataItemsCount();
        String coverage = UnitFormatter.formatDistanceText(activity,metadata.getCoverage());
        String title = String.format("<strong>%s</strong><br>%s (<b>%s</b>)<br>%s"
                , datasetName
                , datasetVersionDate
                , type
                , ResourceText.formatString(activity, R.string.pattern_trail_section_summary_short
                        , coverage
                        , UnitFormatter.formatInteger(itemCount)));
        return title;
    }

    /**
     * Returns null unless the selected map exists, is valid and has metadata. Otherwise it gives
     * the bold map name, then version, size and zoom range. For example, version 1.0, a size
     * formatted as 12 MB, label text Z and zooms 5 and 14 give "v1.0 - 12 MB - Z 5 – 14".
     */
    private String buildMapSummary() {
        String result = null;
        Map map = selectedMap;
        if (map != null) {
            if (map.isValid) {
                MapMetadata md = map.getMetadata();
                if (md != null) {
                    // Up_sz is kept as a string. Long.parseLong throws NumberFormatException when
                    // it is empty or not a number, and that exception leaves this method and
                    // reloadDashboard.
                    Long len = Long.parseLong(md.getUp_sz());
                    String description = UnitFormatter.formatBytes(len, true);
                    String avr = ResourceText.getText(activity, R.string.label_zoom_levels);
                    String zoom = String.format("%s - %s %s \u2013 %s"
                            , description
                            , avr
                            , md.getZoom_min()
                            , md.getZoom_max());
                    String svr = md.getMapVersionFull();
                    String lvl = String.format("v%s - %s"
                            , svr
                            , zoom);
                    result = String.format("<strong>%s</strong><br>%s"
                            , md.getName()
                            , lvl
                    );
                }
            }
        }
        return result;
    }

    /**
     * Reads RouteTracker's static fields, which the constructor and route-duplicate refresh
     * through updateRouteState. Returns null when no route is tracked. Otherwise it gives four
     * lines: bold name, the route's summary text, section and stage counts, and total plus average
     * stage distance.
     */
    private String buildRouteSummary() {
        String result = null;
        Route route = RouteTracker.route;
        if (route != null) {
            String name = route.getNameOrNoname(activity);
            String summary = RouteTracker.route.getSummary();
            String sections = ResourceText.formatString(activity
                    , R.string.pattern_N_sections_over_M_stages
                    ,UnitFormatter.formatInteger(RouteTracker.itemCount)
                    ,UnitFormatter.formatInteger(RouteTracker.stageCount));
            String distance = ResourceText.formatString(activity
                    , R.string.pattern_distance_N_and_avg_M
                    , UnitFormatter.formatDistance(activity, RouteTracker.routeDistance)
                    , UnitFormatter.formatDistance(activity, RouteTracker.route.getDistanceAverageStage())
            );
            result = String.format(Locale.ENGLISH, "<strong>%s</strong><br>%s<br>%s<br>%s"
                    , name
                    , summary
                    , sections
                    , distance);
        }
        return result;
    }

    /**
     * Builds the settings card: bold project name from AppSettings, a version and build line, and
     * the counts of installed datasets and maps. The version text comes from pattern_version_N
     * filled with 3.80. The format "%s - b%d" then appends the build number, giving "<version
     * text> - b304". Both InstalledProvider types are created afresh on every reload to count
     * items.
     */
    private String buildSettingsSummary() {
        Context context = activity;
        String name = AppSettings.getString(context,"Project_About_Name");
        String version = ResourceText.formatString(context, R.string.pattern_version_N, "3.80");
        String buildId = String.format(Locale.ENGLISH,"%s - b%d", version, 304);
        InstalledProvider datasetProvider = new InstalledProvider(context);
        int installedDatasetCount = datasetProvider.getDatasets().size();
        com.beltevik.trekright.models.Maps.InstalledProvider mapProvider
                = new com.beltevik.trekright.models.Maps.InstalledProvider(context);
        int installedMapCount = mapProvider.getMaps().size();

        String counts = ResourceText.formatString(context
                , R.string.pattern_N_datasets_and_M_maps
                , UnitFormatter.formatInteger(installedDatasetCount)
                , UnitFormatter.formatInteger(installedMapCount));
        String result = String.format(Locale.ENGLISH,
                "<strong>%s</strong><br>%s<br>%s"
                , name, buildId, counts);
        return result;
    }



    /**
     * Opens the help page named pageName, passing "Dashboard" to createHelpIntent. The intent is
     * built with the hosting fragment's activity and started from the captured activity.
     */
    public void openContextHelp(String pageName) {
        Intent intent = ContextHelpActivity
                .createHelpIntent(fragment2.getActivity(), pageName, "Dashboard");
        activity.startActivity(intent);
    }

    // *********************************************
    // Item click listener implementation
    // *********************************************

    /**
     * Responds to card click events
     * @param position Integer representing the adapter index of the clicked dashboard item
     * @return true if the action was handled
     */
    @Override
    public boolean onItemClick(View view, int position) {
        // Returns false for a missing row, for a row that is not a ListItem, and for a ListItem
        // without an action string.
        AbstractFlexibleItem item = (AbstractFlexibleItem) getItem(position);
        if (item == null) { return false; }
        if (!(item instanceof ListItem)) {
            return false;
        }
        ListItem dashboardItem = ((ListItem) item);
        String action = dashboardItem.getAction();
        if (action == null) {
            return false;
        }
        Fragment fragment;
        Map map;
        Route route;
        // Cases ending in return true report the click as handled. Cases ending in break,
        // including some that open a screen, fall through to return false.
        switch (action) {

            // Section summary cards
            case "change-dataset":
            case "current-dataset-context":
                // Opens the installed list only when datasets exist, and the click counts as
                // handled either way.
                boolean hasDatasets = AppSettings.hasDatasets(activity);
                if (hasDatasets) {
                    Navigation.openInstalledDatasets(activity);
                }
                return true;

            case "manage-datasets":
                // Smooth-scrolls so the dataset card sits at the top. The other manage-* cases do
                // the same for their own cards.
                scrollToRow(getGlobalPositionOf(this.datasetCard1), true);
                return true;

            case "change-map":
            case "map-context":
                Intent intent = new Intent(activity, InstalledMapListActivity.class);
                // Started for a result with request code 5010, so the outcome goes to the
                // activity's onActivityResult, not to this adapter.
                activity.startActivityForResult(intent, 5010);
                return true;

            case "manage-maps":
                scrollToRow(getGlobalPositionOf(this.mapCard3), true);
                return true;

            case "route-duplicate":
                route = RouteTracker.route;
                // Without a tracked route nothing is copied and the click returns false.
                if (route == null) {
                    break;
                }
                // The dialog is shown first. The copy is posted 100 ms later on a Handler for this
                // thread, which lets the dialog draw before the copy runs.
                final ProgressDialog dialog = new ProgressDialog(this.activity);
                dialog.setMessage(getActivity().getString(R.string.message_wait));
                dialog.show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // RouteTracker.route is read again when the runnable runs rather than
                        // taken from the click.
                        Route route = RouteTracker.route;
                        Route createdRoute = RouteManager.copyRoute(route);
                        if (createdRoute != null) {
                            // After a successful copy, the new route is saved, the tracker state
                            // is refreshed, the copy becomes the active route and its summary
                            // fragment is pushed. If copyRoute returns null, only the dialog is
                            // dismissed.
                            RouteManager.saveRoute(createdRoute);
                            RouteTracker.updateRouteState(getActivity());
                            RouteManager.setActiveRoute(createdRoute);
                            dialog.dismiss();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RouteSummaryFragment fragment
                                            = RouteSummaryFragment.newInstance(getActivity(),createdRoute.getId());
                                    dialog.hide();
                                    FragmentNavigator.pushFragment(activity, fragment);
                                }
                            });
                        } else {
                            dialog.dismiss();
                        }
                    }
                }, 100);
                // Runs right after the post, so this rebuild happens before the delayed copy has
                // run.
                reloadDashboard();
                break;

            case "change-route":
            case "route-context":
                // Reuses the intent variable declared in the change-map case; all cases of a Java
                // switch share one scope.
                intent = new Intent(activity, RouteListActivity.class);
                activity.startActivity(intent);
                break;

            case "manage-routes":
                scrollToRow(getGlobalPositionOf(this.routeCard2), true);
                return true;


            case "feedback-context":
            case "send-feedback":
                // The email case below builds and starts this same feedback intent.
                intent = FeedbackIntents.createFeedbackIntent(getActivity());
                getActivity().startActivity(intent);
                return true;

            case "email":
                intent = FeedbackIntents.createFeedbackIntent(getActivity());
                getActivity().startActivity(intent);
                return true;

            case "manage-feedback":
                scrollToRow(getGlobalPositionOf(this.feedbackCard5), true);
                return true;

            case "manage-settings":
                scrollToRow(getGlobalPositionOf(this.settingsCard4), true);
                return true;

            case "manage-help":
                scrollToRow(getGlobalPositionOf(this.helpCard6), true);
                return true;

            // Details about an item

            case "dataset-info":
                intent = new Intent(activity, DatasetDetailActivity.class);
                // Uses the dataset chosen in the last reload and passes item_source_remote as
                // false.
                intent.putExtra("item_id", selectedDataset.datasetId);
                intent.putExtra("item_source_remote", false);
                activity.startActivity(intent);
                return true;

            case "map-summary":
                map = selectedMap;
                // With no selected map, falls through to return false without opening details.
                if (map == null) {
                    break;
                }
                intent = new Intent(activity, MapDetailsActivity.class);
                intent.putExtra("item_id", map.mapId);
                intent.putExtra("item_source_remote", false);
                activity.startActivity(intent);
                return true;

            case "route-summary":
                route = RouteTracker.route;
                if (route == null) {
                    break;
                }
                // The route fragments are pushed onto the activity through FragmentNavigator.
                // These cases then return false by way of break.
                fragment = RouteSummaryFragment.newInstance(getActivity(), route.getId());
                FragmentNavigator.pushFragment(activity, fragment);
                break;

            case "route-sections":
                route = RouteTracker.route;
                if (route == null) {
                    break;
                }
                fragment = RouteSectionDetailsFragment.newInstance(getActivity(),route.getId());
                FragmentNavigator.pushFragment(activity, fragment);
                break;

            case "route-map":
                route = RouteTracker.route;
                if (route == null) {
                    break;
                }
                fragment = MapTabFragment.newInstance(getActivity(), route.getId(), 1);
                FragmentNavigator.pushFragment(activity, fragment);
                break;

            // Quick links
            case "toggle-metric":
            case "settings-context":
                // Toggles UnitFormatter's locale type and rebuilds, so the formatted distances and
                // counts in every card summary are produced again.
                UnitFormatter.toggleLocaleType(activity);
                reloadDashboard();
                return true;

            case "check-updates":
                DatasetUpdater.checkForUpdates(activity, false);
                return true;

            case "welcome":
                Navigation.openWelcomeDataset(activity);
                return true;

            case "website":
                String url = AppSettings.getString(activity, "Project_URL");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getActivity().startActivity(intent);
                return true;

            case "rate-us":
                // Tries the store app's market: URI first. The flags open it as a separate task
                // that is not kept in history.
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    activity.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + activity.getPackageName())));
                }
                return true;

            case "app-legalese":
                intent = new Intent(activity, DisclaimerActivity.class);
                activity.startActivity(intent);
                return true;

            case "app-credits":
                intent = new Intent(activity, AppCreditsActivity.class);
                activity.startActivity(intent);
                return true;

            case "credits":
                Navigation.openDatasetCredits(activity);
                return true;

            case "about-app":
                intent = new Intent(activity, AboutActivity.class);
                activity.startActivity(intent);
                return true;

            case "news":
                intent = NewsDatasetActivity.createIntent(activity, null);
                activity.startActivity(intent);
                return true;

            case "getting-started":
            case "help-context":
                // Opens the category list for the first category that CategoryHelper returns.
                fragment = CategoryListFragment2.createForCategory(CategoryHelper.getFirstCategory().getId());
                FragmentNavigator.pushFragment(activity, fragment);
                return true;

            case "user-data":
                Navigation.openUserDataWizard(activity);
                return true;

            case "auto-updates":
                // Opens the app's named preference file with mode 0, which is MODE_PRIVATE.
                SharedPreferences settings = activity.getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);
                SharedPreferences.Editor editor = settings.edit();

                // Retrieve the current auto update setting
                boolean autoUpdate = settings.getBoolean("DB_AUTO_UPDATE", true);
                // An unset value defaults to true, so the first toggle stores false.
                boolean autoUpdate2 = !autoUpdate;

                // Save updated setting
                editor.putBoolean("DB_AUTO_UPDATE", autoUpdate2);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();

                reloadDashboard();
                return true;

            case "location-service":
                Context context = getActivity();
                // Device-wide providers are checked first. This app's permission is only checked
                // when at least one provider is on.
                Boolean locationServicesOn = LocationHelper.isAnyProviderEnabled(context);
                if (!locationServicesOn) {
                    // Go to the Settings app for this device
                    intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(intent);
                    return true;
                }
                Boolean hasLocationPermission = LocationHelper.hasLocationPermission(getActivity());
                if (!hasLocationPermission) {
                    // Go to the Settings app for this app
                    intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package URI sends the details screen to this app's own entry.
                    Uri appUri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(appUri);
                    context.startActivity(intent);
                }
                // With location on and permission granted nothing is opened, yet the click is
                // still reported as handled.
                return true;

            case "clear-ratings":
                Navigation.openPurgeWizard(activity);
                return true;

            // Sections
            case "contextual-buttons":
                // Consumed with no action, so the tap is reported as handled.
                return true;

            default:
                break;
        }

        return false;
    }



    // *********************************************
    // Get/Set
    // *********************************************

    public Activity getActivity() {
        // The activity taken from the fragment at construction, used by the sections and the click
        // actions.
        return activity;
    }

}
