/*
 * Drives a trail dashboard list of five collapsible sections: quick links, essentials, trail
 * description, waypoints and contextual-resource stats. Every section is filled from the static
 * state held in RouteTracker. buildSections creates the headers, reapplies their expansion and
 * calls buildSectionData, which computes favourite, flag, note and per-category counts for the
 * selected page and caches them in sectionCache. Row clicks that carry an action code scroll to a
 * section, start an activity or push a fragment. reloadAll and reloadWithScroll rebuild the three
 * HTML sections and give them a ReferenceLinkClient, which opens reference links and can restore
 * the scroll position once the pages have loaded. saveState and restoreState keep the page index,
 * the expansion flags and the scroll position in SharedPreferences.
 */
package com.beltevik.trekright.trailoverview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.Lists.SelectionAdapter;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.activities.ElevationProfileActivity;
import com.beltevik.trekright.activities.MainActivity;
import com.beltevik.trekright.activities.list.items.ListItem;
import com.beltevik.trekright.trailoverview.items.BaseItem;
import com.beltevik.trekright.trailoverview.items.StatsHeaderItem;
import com.beltevik.trekright.trailoverview.items.TrailDescriptionHeaderItem;
import com.beltevik.trekright.trailoverview.items.TrailDetailsHeaderItem;
import com.beltevik.trekright.trailoverview.items.TrailSummaryItem;
import com.beltevik.trekright.trailoverview.items.WaypointsHeaderItem;
import com.beltevik.trekright.trailoverview.stats.StatsData;
import com.beltevik.trekright.trail.ReferenceTextFormatter;
import com.beltevik.trekright.helpers.ColorHelper;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.Navigation;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.WebViewHelper;
import com.beltevik.trekright.helpers.classes.ContentWebViewClient;
import com.beltevik.trekright.helpers.classes.StatusCallback;
import com.beltevik.trekright.helpers.lookup.CategoryHelper;
import com.beltevik.trekright.helpers.lookup.FlagHelper;
import com.beltevik.trekright.helpers.lookup.ItemFavoriteHelper;
import com.beltevik.trekright.helpers.lookup.NoteHelper;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.helpers.lookup.RouteDataHelper;
import com.beltevik.trekright.fragments.pedia.FavoritesFragment;
import com.beltevik.trekright.fragments.pedia.FlaggedFragment;
import com.beltevik.trekright.fragments.category.CategoryListFragment2;
import com.beltevik.trekright.fragments.category.ReferenceItemFragment;
import com.beltevik.trekright.fragments.details.StageSummaryFragment;
import com.beltevik.trekright.fragments.reference.notes.NotesListFragment;
import com.beltevik.trekright.models.pedia.Category;
import com.beltevik.trekright.models.pedia.Difficulty;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.pedia.Terrain;
import com.beltevik.trekright.models.pedia.Type;
import com.beltevik.trekright.models.userdata.ItemFavorite;
import com.beltevik.trekright.models.userdata.ItemFavoriteDao;
import com.beltevik.trekright.models.userdata.ItemFlag;
import com.beltevik.trekright.models.userdata.ItemFlagDao;
import com.beltevik.trekright.models.userdata.ItemNote;
import com.beltevik.trekright.models.userdata.ItemNoteDao;
import com.beltevik.trekright.models.userdata.Route;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The adapter is its own item-click listener. Rows are FlexibleAdapter items whose headers own
 * their child rows, and code here relies on that ownership to map a row back to its section.
 */
public final class TrailOverviewAdapter extends SelectionAdapter implements FlexibleAdapter.OnItemClickListener {

    // REGION: cached stats per page
    private StatsData[] sectionCache;

    /**
     * Selects the stats page. Page 0 uses the current item's resources, 1 the stage's, 2 the
     * route's, and 3 and 4 every reference item. The previous and next buttons cycle only through
     * 0 to 3.
     */
    private int selectedPageIndex = 0;

    // used to start activities and push fragments
    private Activity activity;

    // passed to the section headers and web view clients
    private Fragment fragment3;
    /**
     * Holds the layout manager's snapshot, taken just before each reload.
     */
    private Parcelable savedLayoutState;

    /**
     * Counts onPageFinished calls from the current ReferenceLinkClient since the last reset. The
     * deferred scroll waits until it reaches 3, one finish for each web-view section.
     */
    private int pageLoadCount;

    // REGION: constructor

    public TrailOverviewAdapter(Fragment fragment) {
        // Starts with an empty list. No rows exist until buildSections adds the sections.
        super(new ArrayList<>(), fragment);
        activity = fragment.getActivity();
        fragment3 = fragment;
        // Registers this adapter so that onItemClick receives row clicks.
        addListener(this);
        // Holds one cache slot per page index 0 to 4. Page 4 reuses slot 3, so slot 4 stays empty.
        sectionCache = new StatsData[5];
        // Refreshes RouteTracker before any section is built, because every HTML and stats builder
        // below reads its static fields.
        RouteTracker.updateRouteState(activity);
    }

    // REGION: accessibility

    public Activity getHostActivity(){
        return activity;
    }

    // REGION: state

    public void restoreState(SharedPreferences state) {
        // Expects buildSections to have run already: the section fields must be non-null for the
        // collapse calls and for reloadWithScroll. Any missing key falls back to page 0 and
        // expanded.
        selectedPageIndex = state.getInt("mSelectedPageIndex", 0);
        quickLinksExpanded = state.getBoolean("QuickLinksTrail.isExpanded", true);
        essentialsExpanded = state.getBoolean("Essentials.isExpanded", true);
        trailDescriptionExpanded = state.getBoolean("TrailDesc.isExpanded", true);
        waypointsExpanded = state.getBoolean("Waypoints.isExpanded", true);
        resourcesExpanded = state.getBoolean("Resources.isExpanded", true);

        // buildSections has already built every section expanded: collapse the ones saved collapsed
        if (!quickLinksExpanded) collapse(getGlobalPositionOf(quickLinksSection));
        if (!essentialsExpanded) collapse(getGlobalPositionOf(essentialsSection));
        if (!trailDescriptionExpanded) collapse(getGlobalPositionOf(trailDescriptionSection));
        if (!waypointsExpanded) collapse(getGlobalPositionOf(waypointsSection));
        if (!resourcesExpanded) collapse(getGlobalPositionOf(resourcesSection));

        // the scroll position is restored once the web views have loaded
        int index = state.getInt("Trail.SelectedRowIndex", 0);
        int offset = state.getInt("Trail.ScrollY", 0);

        // Regenerates the content and hands the saved row and offset to a link client. The scroll
        // happens only after the third web page finishes, because rows sized by web content are
        // not final before then.
        reloadWithScroll(index, offset);
    }

    /**
     * Writes the page index every time. Expansion and scroll are written only when rows exist, so
     * with an empty list the keys saved earlier keep their old values.
     */
    public void saveState(SharedPreferences.Editor state) {
        state.putInt("mSelectedPageIndex", selectedPageIndex);

        int count = getItemCount();
        if (count > 0) {
            state.putBoolean("QuickLinksTrail.isExpanded", quickLinksSection.isExpanded());
            state.putBoolean("Essentials.isExpanded", essentialsSection.isExpanded());
            state.putBoolean("TrailDesc.isExpanded", trailDescriptionSection.isExpanded());
            state.putBoolean("Waypoints.isExpanded", waypointsSection.isExpanded());
            state.putBoolean("Resources.isExpanded", resourcesSection.isExpanded());

            // need this for scroll
            RecyclerView view = mRecyclerView;
            if (view != null) {
                LinearLayoutManager layout = (LinearLayoutManager) view.getLayoutManager();
                int item = layout.findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition returns -1 (RecyclerView.NO_POSITION) when nothing
                // is laid out, so the index is clamped to the first row.
                if (item < 0) item = 0;

                // get the row and its offset
                View row = layout.findViewByPosition(item);
                // getTop is the row's top edge relative to the list and is negative when the row
                // is partly scrolled off. For example, row 7 with 40px hidden is saved as index 7
                // and ScrollY -40, which scrollToPositionWithOffset later reproduces.
                float offset = row != null ? row.getTop() : 0;

                state.putInt("Trail.SelectedRowIndex", item);
                state.putInt("Trail.ScrollY", (int) offset);
            }
        }
    }

    // REGION: sections

    TrailSummaryItem quickLinksSection;

    TrailDetailsHeaderItem essentialsSection;

    TrailDescriptionHeaderItem trailDescriptionSection;

    WaypointsHeaderItem waypointsSection;

    StatsHeaderItem resourcesSection;

    /**
     * These are snapshots of each section's expansion. buildSections takes them before clear() and
     * restoreExpansion reapplies them, and buildSections assigns all five before restoreExpansion
     * unboxes them.
     */
    Boolean quickLinksExpanded;

    Boolean essentialsExpanded;

    Boolean trailDescriptionExpanded;

    Boolean waypointsExpanded;

    Boolean resourcesExpanded;

    // REGION: state for scrolling

    public boolean scrollLocked;

    /**
     * id is the adapter position of the clicked row. Returning true tells the caller that the
     * click was handled.
     */
    @Override
    public boolean onItemClick(View view, int id) {

        // only link rows carry an action code
        Object row = getItem(id);
        if (row == null) return false;

        // Only ListItem rows carry an action code. Headers and other rows fall through as
        // unhandled.
        if (!(row instanceof ListItem)) return false;

        ListItem myItem = (ListItem) row;
        String code = myItem.getAction();
        if (code == null) return false;

        switch (code) {

            case "manage-essential":
                // Smooth-scrolls so that the section header sits at the top. A negative position,
                // for a row not found, is dropped by scrollToPosition.
                Integer target = getGlobalPositionOf(essentialsSection);
                scrollToPosition(target.intValue(), true, 0);
                return true;

            case "trail-description":
                target = getGlobalPositionOf(trailDescriptionSection);
                scrollToPosition(target.intValue(), true, 0);
                return true;

            case "waypoints":
                target = getGlobalPositionOf(waypointsSection);
                scrollToPosition(target.intValue(), true, 0);
                return true;

            case "resources":
                // Makes three smooth-scroll requests in a row. Starting a smooth scroll stops any
                // one already running, so the last request, to the resources header, decides where
                // the list ends.
                target = getGlobalPositionOf(trailDescriptionSection);
                scrollToPosition(target.intValue(), true, 0);
                target = getGlobalPositionOf(waypointsSection);
                scrollToPosition(target.intValue(), true, 0);
                target = getGlobalPositionOf(resourcesSection);
                scrollToPosition(target.intValue(), true, 0);
                return true;

            case "trail-elevation":
            case "current-trail-context":
                // With no current item the click is still consumed, so nothing else reacts to it.
                if (RouteTracker.currentItem == null) return true;
                Activity host = activity;
                Intent intent = new Intent(host, ElevationProfileActivity.class);
                // Type 0 is the same value that showElevationProfile sends for page 0.
                intent.putExtra("type", 0);
                intent.putExtra("toggle", true);
                host.startActivity(intent);
                return true;

            case "trail-toggle":
                if (RouteTracker.currentItem == null) return true;

                // When confirmRouteDelete returns true, the click is consumed and the direction is
                // not toggled.
                if (Navigation.confirmRouteDelete(activity, RouteTracker.route))
                    return true;

                // Flips the item's reverted flag. buildStyleCss reads that flag to choose whether
                // the Directions1 or the Directions2 block is hidden.
                RouteDataHelper.toggleReverted(RouteTracker.currentItem);

                // re-render it and don't lose place
                RouteTracker.updateRoute(activity);
                // updateRoute recomputes RouteTracker from the toggled item, then reloadAll
                // rebuilds the stats and the HTML and returns to the section that owned the
                // visible row.
                reloadAll(true);
                return true;

            case "trail-map":
                // The cast requires the host activity to be a MainActivity.
                MainActivity host1 = (MainActivity) activity;
                Navigation.showTrailMap(host1);
                return true;

            case "trail-section-summary":
                ReferenceItem item = RouteTracker.currentSection;
                if (item == null) return true;

                // Opens the current section's reference entry by its id.
                ReferenceItemFragment fragment = ReferenceItemFragment.newInstance(item.getId());
                FragmentNavigator.pushFragment(getHostActivity(), fragment);
                return true;

            case "trail-stage":
                if (RouteTracker.currentStage == null) return true;

                // The stage summary is built from the current stage's id and pushed as a full
                // fragment, without a split.
                StageSummaryFragment fragment2 = StageSummaryFragment.newInstance(getHostActivity(), RouteTracker.currentStage.getId());
                FragmentNavigator.pushFragment(activity, fragment2);

                return true;
        }
        // An unknown action code leaves the click unhandled.
        return false;
    }

    /**
     * Stores the page and then rebuilds the stats for it, so resourcesSection must already exist.
     */
    private void setPageIndex(int value) {
        selectedPageIndex = value;
        buildSectionData();
    }

    /**
     * Uses mRecyclerView directly, so the adapter must be attached. When restore is true the list
     * returns to the section the user was viewing.
     */
    public void buildSections(boolean restore) {
        // remember the visible row so it can be restored
        LinearLayoutManager layout = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // Keeps up to 20 off-screen row views cached, so the web-view rows are not rebound while
        // scrolling.
        mRecyclerView.setItemViewCacheSize(20);

        // The visible position is captured before clear(), while it still refers to the old rows.
        int lastVisiblePosition = layout.findFirstVisibleItemPosition();
        if (lastVisiblePosition < 0) lastVisiblePosition = 0;

        Object position1 = getItem(lastVisiblePosition);

        Integer parentSectionIndex = null;
        // A child row's owner is its section header. Scrolling to the header keeps the user in the
        // same section even if the child rows change.
        if (position1 instanceof BaseItem) {
            BaseItem item = (BaseItem) position1;
            if (item.owner != null)
                parentSectionIndex = getGlobalPositionOf(item.owner);
        }

        // remember the expansion state of each section before they are rebuilt
        if (getItemCount() > 0) {
            quickLinksExpanded = quickLinksSection.isExpanded();
            essentialsExpanded = essentialsSection.isExpanded();
            trailDescriptionExpanded = trailDescriptionSection.isExpanded();
            waypointsExpanded = waypointsSection.isExpanded();
            resourcesExpanded = resourcesSection.isExpanded();
        } else {
            quickLinksExpanded = true;
            essentialsExpanded = true;
            trailDescriptionExpanded = true;
            waypointsExpanded = true;
            resourcesExpanded = true;
        }

        // Removes every row. The positions captured above now refer to the old list.
        clear();

        // Drops all cached stats, so the counts are recomputed from the current RouteTracker
        // state.
        sectionCache = new StatsData[5];

        // 5, sections are added in reverse order
        resourcesSection = new StatsHeaderItem(
                "section-contextualresources",
                activity.getString(R.string.label_contextual_resources),
                "4",
                fragment3.getFragmentManager(), getHostActivity(),
                fragment3);
        resourcesSection.setIconColor(R.color.ColTrailTint_No4);
        addSection(resourcesSection);

        // 4
        waypointsSection = new WaypointsHeaderItem(
                "section-waypoints",
                activity.getString(R.string.label_waypoints_and_highlights),
                "3",
                fragment3.getFragmentManager(), getHostActivity(),
                fragment3);
        waypointsSection.setIconColor(R.color.ColTrailTint_No3);

        // The waypoints HTML is set before the section is added, so the first bind already shows
        // it.
        waypointsSection.setContent(buildWaypointsHtml());
        addSection(waypointsSection);

        // 3
        trailDescriptionSection = new TrailDescriptionHeaderItem(
                "section-traildescription",
                getHostActivity().getString(R.string.label_trail_description),
                "2",
                fragment3.getFragmentManager(), getHostActivity(),
                fragment3);
        trailDescriptionSection.setIconColor(R.color.ColTrailTint_No2);

        trailDescriptionSection.setDescription(buildTrailDescriptionHtml());
        addSection(trailDescriptionSection);

        // 2
        essentialsSection = new TrailDetailsHeaderItem(
                "section-essentials",
                getHostActivity().getString(R.string.label_essentials),
                "1",
                fragment3.getFragmentManager(), getHostActivity(),
                fragment3);
        essentialsSection.setIconColor(R.color.ColTrailTint_No1);

        // setTrailId receives the essentials HTML string built below.
        essentialsSection.setTrailId(buildEssentialsHtml());
        addSection(essentialsSection);

        // 1
        quickLinksSection = new TrailSummaryItem(
                "section-trailquicklinks",
                activity.getString(R.string.label_quick_links),
                "",
                fragment3.getFragmentManager(), getHostActivity());
        quickLinksSection.setIconColor(R.color.colorDarkBackground);
        addSection(quickLinksSection);

        // put the expansion state back
        restoreExpansion();

        // Must run after resourcesSection exists, because buildSectionData writes the stats into
        // it.
        setPageIndex(selectedPageIndex);

        // Both targets are positions from the old list, applied to the new one. They match when
        // the section layout and expansion did not change.
        if (restore) {
            if (parentSectionIndex != null) {
                scrollToPosition(parentSectionIndex.intValue(), false, 0);
            } else {
                scrollToPosition(lastVisiblePosition, false, 0);
            }
        }
    }

    /**
     * Works from top to bottom. Each getGlobalPositionOf is read after the child rows of the
     * sections above have been inserted, so every header position is current. An expanded section
     * gets its children inserted just below its header.
     */
    private void restoreExpansion() {

        quickLinksSection.setExpanded(quickLinksExpanded);
        if (quickLinksExpanded)
            addSubItems(getGlobalPositionOf(quickLinksSection), 0, quickLinksSection.getChildItems(), true, null);

        essentialsSection.setExpanded(essentialsExpanded);
        if (essentialsExpanded)
            addSubItems(getGlobalPositionOf(essentialsSection), 0, essentialsSection.getChildItems(), true, null);

        trailDescriptionSection.setExpanded(trailDescriptionExpanded);
        if (trailDescriptionExpanded)
            addSubItems(getGlobalPositionOf(trailDescriptionSection), 0, trailDescriptionSection.getChildItems(), true, null);

        waypointsSection.setExpanded(waypointsExpanded);
        if (waypointsExpanded)
            addSubItems(getGlobalPositionOf(waypointsSection), 0, waypointsSection.getChildItems(), true, null);

        resourcesSection.setExpanded(resourcesExpanded);
        if (resourcesExpanded)
            addSubItems(getGlobalPositionOf(resourcesSection), 0, resourcesSection.getChildItems(), true, null);
    }

    // REGION: scrolling

    // smooth scrolling snaps the target row to the top
    private void scrollToPosition(int list_index, Boolean smooth, int offset) {
        // While scrollLocked is set, every scroll request is dropped, including the deferred one
        // from ReferenceLinkClient.
        if (scrollLocked) return; // scrolling is blocked while locked

        // ignore invalid positions
        if (list_index < 0) return;

        // The smooth path ignores offset. SNAP_TO_START aligns the target row's top with the top
        // of the list.
        if (smooth) {
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(activity) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };

            smoothScroller.setTargetPosition(list_index);
            mRecyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
        } else {
            LinearLayoutManager myLayout = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            // offset is in pixels from the list's top. A saved -40 leaves the row's first 40px
            // above the view.
            myLayout.scrollToPositionWithOffset(list_index, offset);
        }
    }

    // REGION: data

    private void buildSectionData() {

        // Pages 3 and 4 produce the same dataset-wide stats, so both use slot 3.
        int dataCacheIndex = selectedPageIndex;
        if (selectedPageIndex == 4) {
            dataCacheIndex = 3;
        }

        StatsData cacheData = sectionCache[dataCacheIndex];

        // On a cache miss every query below runs. On a hit the stored labels are reused as they
        // are.
        if (cacheData == null) {

            cacheData = new StatsData();
            int[] backColors = new int[5];
            String[] topLabel = new String[5];
            String[] iconNames = new String[5];
            // This empty default stays in place when the id set is null or empty, so every
            // category count becomes "0".
            cacheData.referenceItems = new ArrayList<ReferenceItem>();

            List<Category> categories = CategoryHelper.getOrderedCategories();
            Category cat;

            switch (selectedPageIndex) {
                case 0:
                    cacheData.title = activity.getString(R.string.label_section);
                    Collection<Long> sectionIds = RouteTracker.itemResourceIds;

                    // An empty id set skips the load, which would otherwise receive an empty id
                    // collection.
                    if (sectionIds != null && sectionIds.size() != 0) {
                        cacheData.referenceItems = ReferenceItemHelper.loadItemsByIds(sectionIds);
                    }

                    String ascendstr = UnitFormatter.formatDistance(activity, RouteTracker.itemAscend);
                    String desctstr = UnitFormatter.formatDistance(activity, RouteTracker.itemDescend);

                    // bottomLabels slots are 0 ascent, 1 descent, 2 favourites, 3 flags and 4
                    // notes. A slot shows "-" when the ids it needs are missing.
                    cacheData.bottomLabels[0] = ascendstr;
                    cacheData.bottomLabels[1] = desctstr;

                    if (RouteTracker.itemResourceIds != null) {
                        org.greenrobot.greendao.query.QueryBuilder<ItemFavorite> queryBuilder = ItemFavoriteHelper.getFavoriteDao().queryBuilder();
                        // Restricts the count to favourites whose ReferenceId is in the current
                        // item's resource ids. count() returns the number of matching rows without
                        // loading them.
                        queryBuilder.where(ItemFavoriteDao.Properties.ReferenceId.in(RouteTracker.itemResourceIds));
                        long count = queryBuilder.count();
                        // Locale.ENGLISH keeps the digits in ASCII whatever the device locale is.
                        cacheData.bottomLabels[2] = String.format(Locale.ENGLISH, "%d", count);

                    } else {
                        cacheData.bottomLabels[2] = "-";
                    }

                    org.greenrobot.greendao.query.QueryBuilder<ItemFlag> flagBuilder;

                    if (RouteTracker.itemResourceIds != null) {
                        flagBuilder = FlagHelper.getItemFlagDao().queryBuilder();
                        flagBuilder.where(ItemFlagDao.Properties.ReferenceId.in(RouteTracker.itemResourceIds));
                        long count = flagBuilder.count();
                        cacheData.bottomLabels[3] = String.format(Locale.ENGLISH, "%d", count);
                    } else {
                        cacheData.bottomLabels[3] = "-";
                    }

                    org.greenrobot.greendao.query.QueryBuilder<ItemNote> queryBuilder2 = NoteHelper.getItemNoteDao().queryBuilder();

                    if (RouteTracker.currentSection != null && RouteTracker.itemResourceIds != null) {
                        org.greenrobot.greendao.Property prop1 = ItemNoteDao.Properties.ReferenceId;
                        // Counts a note when it is attached to any of the item's resources or to
                        // the current section itself.
                        queryBuilder2.whereOr(prop1.in(RouteTracker.itemResourceIds), prop1.eq(RouteTracker.currentSection.getId()));
                        long count3 = queryBuilder2.count();
                        cacheData.bottomLabels[4] = String.format(Locale.ENGLISH, "%d", count3);
                    } else {
                        cacheData.bottomLabels[4] = "-";
                    }

                    break;

                case 1:

                    cacheData.title = activity.getString(R.string.label_stage);

                    Collection<Long> resourceIds = RouteTracker.stageResourceIds;

                    if (resourceIds != null && resourceIds.size() != 0) {
                        cacheData.referenceItems = ReferenceItemHelper.loadItemsByIds(resourceIds);
                    }

                    String ascendStr = UnitFormatter.formatDistance(activity, RouteTracker.stageAscend);


                    String descStr = UnitFormatter.formatDistance(activity, RouteTracker.stageDescend);

                    cacheData.bottomLabels[0] = ascendStr;
                    cacheData.bottomLabels[1] = descStr;

                    if (RouteTracker.stageResourceIds != null) {
                        org.greenrobot.greendao.query.QueryBuilder<ItemFavorite> queryBuilderFav = ItemFavoriteHelper.getFavoriteDao().queryBuilder();

                        queryBuilderFav.where(ItemFavoriteDao.Properties.ReferenceId.in(RouteTracker.stageResourceIds));

                        long count = queryBuilderFav.count();
                        cacheData.bottomLabels[2] = String.format(Locale.ENGLISH, "%d", count);

                    } else {
                        cacheData.bottomLabels[2] = "-";
                    }

                    org.greenrobot.greendao.query.QueryBuilder<ItemFlag> queryBuilderFlag;

                    if (RouteTracker.stageResourceIds != null) {
                        queryBuilderFlag = FlagHelper.getItemFlagDao().queryBuilder();

                        queryBuilderFlag.where(ItemFlagDao.Properties.ReferenceId.in(RouteTracker.stageResourceIds));
                        long count = queryBuilderFlag.count();
                        cacheData.bottomLabels[3] = String.format(Locale.ENGLISH, "%d", count);
                    } else {
                        cacheData.bottomLabels[3] = "-";
                    }

                    org.greenrobot.greendao.query.QueryBuilder<ItemNote> queryBuilderNote = NoteHelper.getItemNoteDao().queryBuilder();

                    if (RouteTracker.currentStage != null && RouteTracker.stageResourceIds != null) {
                        org.greenrobot.greendao.Property prop2 = ItemNoteDao.Properties.ReferenceId;
                        org.greenrobot.greendao.Property prop3 = ItemNoteDao.Properties.StageId;
                        // For the stage page, a note counts when its ReferenceId is one of the
                        // stage's resources or its StageId is the current stage.
                        queryBuilderNote.whereOr(prop2.in(RouteTracker.stageResourceIds), prop3.eq(RouteTracker.currentStage.getId()));
                        long count2 = queryBuilderNote.count();
                        cacheData.bottomLabels[4] = String.format(Locale.ENGLISH, "%d", count2);

                    } else {
                        cacheData.bottomLabels[4] = (String) "-";
                    }

                    break;

                case 2:
                    cacheData.title = activity.getString(R.string.label_route);
                    Collection<Long> routeIds = RouteTracker.routeResourceIds;

                    if (routeIds != null && routeIds.size() != 0) {
                        cacheData.referenceItems = ReferenceItemHelper.loadItemsByIds(routeIds);
                    }

                    String ascendStr2 = UnitFormatter.formatDistance(activity, RouteTracker.routeAscendTotal);

                    String descStr2 = UnitFormatter.formatDistance(activity, RouteTracker.routeDescend);

                    cacheData.bottomLabels[0] = ascendStr2;
                    cacheData.bottomLabels[1] = descStr2;

                    if (RouteTracker.routeResourceIds != null) {
                        // The route page uses helper counts over the route's resource ids instead
                        // of building queries here.
                        long count2 = ItemFavoriteHelper.countFavorites(RouteTracker.routeResourceIds);
                        cacheData.bottomLabels[2] = String.format(Locale.ENGLISH, "%d", count2);
                    } else {
                        cacheData.bottomLabels[2] = "-";
                    }

                    if (RouteTracker.routeResourceIds != null) {

                        long count = FlagHelper.countItemFlags(RouteTracker.routeResourceIds);
                        cacheData.bottomLabels[3] = String.format(Locale.ENGLISH, "%d", count);
                    } else {
                        cacheData.bottomLabels[3] = (String) "-";
                    }

                    // The route page's note count requires both a route and the route's resource
                    // ids.
                    if (RouteTracker.route != null && RouteTracker.routeResourceIds != null) {
                        // The note count also takes the route id and its stage ids, which widens
                        // it beyond the resource notes.
                        Long count2 = NoteHelper.countNotes(RouteTracker.routeResourceIds, RouteTracker.route.getId(), RouteTracker.getStageIds());
                        cacheData.bottomLabels[4] = String.format(Locale.ENGLISH, "%d", count2);
                    } else {
                        cacheData.bottomLabels[4] = (String) "-";
                    }

                    break;

                case 3:
                case 4:
                    cacheData.title = activity.getString(R.string.label_dataset);

                    // Loads every reference item. The favourite, flag and note counts below run
                    // over whole tables with no filter.
                    cacheData.referenceItems = ReferenceItemHelper.loadAllItems();

                    cacheData.bottomLabels[0] = "-";
                    cacheData.bottomLabels[1] = "-";

                    org.greenrobot.greendao.query.QueryBuilder<ItemFavorite> qbFav = ItemFavoriteHelper.getFavoriteDao().queryBuilder();
                    cacheData.bottomLabels[2] = String.format(Locale.ENGLISH, "%d", qbFav.count());

                    org.greenrobot.greendao.query.QueryBuilder<ItemFlag> qbFlag = FlagHelper.getItemFlagDao().queryBuilder();

                    cacheData.bottomLabels[3] = String.format(Locale.ENGLISH, "%d", qbFlag.count());

                    org.greenrobot.greendao.query.QueryBuilder<ItemNote> qbNote = NoteHelper.getItemNoteDao().queryBuilder();

                    cacheData.bottomLabels[4] = String.format(Locale.ENGLISH, "%d", qbNote.count());

                    break;
            }

            // Reads the first five ordered categories, so the category list must hold at least
            // five. For example, items in categories [a, a, b] give category a the label "2" and b
            // the label "1".
            for (int n = 0; n < 5; n++) {
                cat = categories.get(n);
                topLabel[n] = countItemsForCategory(cacheData.referenceItems, cat);
                iconNames[n] = cat.getImage();
                backColors[n] = ColorHelper.parseColor(getHostActivity(), cat.getColor());
            }

            // only the counts are cached, not the items themselves
            cacheData.referenceItems = Collections.emptyList();

            cacheData.topLabels = topLabel;
            cacheData.iconNames = iconNames;
            cacheData.tintColors = backColors;
            // Stored only here. Later calls for this page reuse the entry until buildSections,
            // clearSectionCache, reloadAll or reloadWithScroll replaces the array.
            sectionCache[dataCacheIndex] = cacheData;
        }

        // Runs on cache hits too, so changing page always rebinds the resources header with that
        // page's data.
        resourcesSection.setStatsData(cacheData);

        updateItem(resourcesSection, false);


        Route route = RouteTracker.route;
        // Resets the route's stages after every stats build, whether or not the cache held the
        // data.
        if (route != null) route.resetStages();
    }

    /**
     * Works on a copy so the caller's list is left unchanged while non-matching items are removed.
     * Returns the number of remaining items as a decimal string.
     */
    private String countItemsForCategory(List<ReferenceItem> items, Category cat) {
        List<ReferenceItem> categoryItems = new ArrayList<ReferenceItem>(items);

        Iterator<ReferenceItem> iterator = categoryItems.iterator();
        while (iterator.hasNext()) {
            ReferenceItem item = iterator.next();
            // Compares the item's category id with the category's boxed id unboxed to long.
            if (item.getCategoryId() != cat.getId().longValue()) {
                iterator.remove();
            }
        }

        String result = String.format(Locale.ENGLISH, "%d", categoryItems.size());
        return result;
    }

    private String buildEssentialsHtml() {
        StringBuilder html = new StringBuilder();

        if (RouteTracker.currentItem == null || RouteTracker.route == null)
            return html.toString();

        html.append(buildStyleCss());
        html.append("<div style=\" margin:10px;\">");

        String startLabel, endLabel;
        ReferenceItem startItem = RouteTracker.currentItem.getStart();
        ReferenceItem finishItem = RouteTracker.currentItem.getFinish();

        if (startItem != null) {
            startLabel = String.format(Locale.ENGLISH, "<a href=\"camino://reference/%d\" target=\"_blank\">%s</a>", startItem.getId(), startItem.getName());
        } else {
            startLabel = activity.getString(R.string.label_not_available_short);
        }
        if (finishItem != null) {
            endLabel = String.format(Locale.ENGLISH, "<a href=\"camino://reference/%d\" target=\"_blank\">%s</a>", finishItem.getId(), finishItem.getName());
        } else {
            endLabel = activity.getString(R.string.label_not_available_short);
        }

        String itemLabel = UnitFormatter.formatDistanceShort(activity, RouteTracker.sectionDistance);

        String ascendStr = UnitFormatter.formatDistance(activity, RouteTracker.itemAscend);
        String descStr = UnitFormatter.formatDistance(activity, RouteTracker.itemDescend);

        // Formats the item's index within its stage with two digits, for use as the first pattern
        // argument.
        String start = UnitFormatter.formatTwoDigits(RouteTracker.itemInStageIndex);

        // The pattern receives seven arguments in this order: index, stage title, start link, end
        // link, distance, ascent and descent. It needs currentStage to be set.
        String line1 = ResourceText.formatString(activity, R.string.pattern_html_trail_essential_part1,
                start, RouteTracker.currentStage.getTitle(getHostActivity()),
                startLabel, endLabel, itemLabel, ascendStr, descStr);

        html.append(line1);
        html.append(" ");

        // Needs currentSection to be non-null. Only currentItem and route are checked above.
        Type type = RouteTracker.currentSection.getType();
        String typeLbl = type != null ? type.getName() : activity.getString(R.string.label_not_available_short);

        Difficulty diff = RouteTracker.currentSection.getDifficulty();
        String difficultyLbl = diff != null ? diff.getName() : activity.getString(R.string.label_not_available_short);

        Terrain terrain = RouteTracker.currentSection.getTerrain();
        String terrainLbl = terrain != null ? terrain.getName() : activity.getString(R.string.label_not_available_short);

        String line2 = ResourceText.formatString(activity, R.string.pattern_html_trail_essential_part2,
                typeLbl, difficultyLbl, terrainLbl);
        html.append(line2);
        return html.toString();
    }

    /**
     * Wraps the current item's summary, unescaped, in the shared style and a 10px margin. Returns
     * an empty string without a current item or route.
     */
    private String buildTrailDescriptionHtml() {
        StringBuilder html = new StringBuilder();

        if (RouteTracker.currentItem == null || RouteTracker.route == null)
            return html.toString();

        html.append(buildStyleCss());
        html.append("<div style=\" margin:10px;\">");

        html.append(RouteTracker.currentItem.getSummary());
        html.append("</div>");

        return html.toString();
    }

    /**
     * The formatter's toString output is inserted as it is, between the shared style and the
     * closing div.
     */
    private String buildWaypointsHtml() {
        StringBuilder html = new StringBuilder();

        if (RouteTracker.currentItem == null || RouteTracker.route == null)
            return html.toString();

        html.append(buildStyleCss());
        html.append("<div style=\" margin:10px;\">");

        ReferenceTextFormatter formatter = new ReferenceTextFormatter(getHostActivity());

        html.append(formatter.toString());
        html.append("</div>");

        return html.toString();
    }

    /**
     * Builds one style block: the page background plus three title classes, section_title_0 to
     * section_title_2, whose colours come from resources as hex. It needs a current item, which
     * every caller checks first.
     */
    private String buildStyleCss() {
        StringBuilder html = new StringBuilder();

        html.append("<style>");

        html.append(String.format("body, html {background-color: %s; margin:0; padding:0;}",
                WebViewHelper.colorToHex(getHostActivity().getResources().getColor(R.color.ColNarrativeBackground))
        ));

        String cssBackColor = WebViewHelper.colorToHex(getHostActivity().getResources().getColor(R.color.ColExtraBackground_No2));
        html.append(
                String.format(".section_title_0 {color: %s; background-color: %s;  padding:10px; padding-left:10px; font: Roboto-Light;}",
                        WebViewHelper.colorToHex(getHostActivity().getResources().getColor(R.color.ColExtraText_No2)),
                        cssBackColor
                ));

        cssBackColor = WebViewHelper.colorToHex(getHostActivity().getResources().getColor(R.color.ColExtraBackground_No3));
        html.append(
                String.format(".section_title_1 {color: %s; background-color: %s;  padding:10px; padding-left:10px; font: Roboto-Light;}",
                        WebViewHelper.colorToHex(getHostActivity().getResources().getColor(R.color.ColExtraText_No3)),
                        cssBackColor
                ));

        cssBackColor = WebViewHelper.colorToHex(getHostActivity().getResources().getColor(R.color.ColExtraBackground_No4));
        html.append(
                String.format(".section_title_2 {color: %s; background-color: %s;  padding:10px; padding-left:10px; font: Roboto-Light;}",
                        WebViewHelper.colorToHex(getHostActivity().getResources().getColor(R.color.ColExtraText_No4)),
                        cssBackColor
                ));

        html.append("a.hide {float:right; font: Roboto-Light;}");
        html.append("a.hide:link { color: white; background-color: transparent; text-decoration: none; }");
        html.append("a.hide:before{ content: ''; display: }");

        // Hides one of the two direction blocks according to the item's reverted flag, so only the
        // direction being followed is shown.
        if (RouteTracker.currentItem.getReverted())
            html.append("div.Directions1{display:none;}");
        else
            html.append("div.Directions2{display:none;}");

        html.append("</style>");

        return html.toString();
    }

    /**
     * An inner class, so it can read pageLoadCount and the adapter's host activity and call
     * scrollToPosition. scrollRow and scrollOffset are the deferred scroll target.
     */
    class ReferenceLinkClient extends ContentWebViewClient {
        int scrollRow;
        int scrollOffset;

        boolean suppressScroll;

        ReferenceLinkClient() {
            suppressScroll = false;
            HashMap<String, StatusCallback> registrations = new HashMap<>();
            // Registers the link handler under the "camino:" key in the handler map that the
            // ContentWebViewClient superclass holds.
            registrations.put("camino:", onStatus -> {
                String id = onStatus.replace("camino://reference/", "");

                ReferenceItem item = ReferenceItemHelper.loadItem(Long.parseLong(id));
                // A link to an id that cannot be loaded is ignored.
                if (item == null) return;

                // Both branches open the same pedia entry in MainActivity, whatever the category
                // type is.
                if (item.getCategory().getType() == 2) {
                    MainActivity host = (MainActivity) getHostActivity();
                    Navigation.showPediaEntry(host, Long.parseLong(id));
                } else {
                    MainActivity host = (MainActivity) getHostActivity();
                    Navigation.showPediaEntry(host, Long.parseLong(id));
                }
            });
            handlers = registrations;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // reloadAll sets suppressScroll, so its page loads neither count nor scroll.
            // reloadWithScroll leaves it false.
            if (suppressScroll) return;

            // The count lives in the adapter, shared by the three web views that use this client.
            pageLoadCount++;
            String msg = String.format("Count is %d", pageLoadCount);

            // scroll only after the third page has finished loading
            if (pageLoadCount < 3) return;

            // For example, essentials, description and waypoints finishing give counts 1, 2 and 3,
            // so the scroll happens on the third. Any later finish scrolls again to the same row.
            scrollToPosition(scrollRow, false, scrollOffset);
        }
    }

    /**
     * Restarts the count that gates the deferred scroll.
     */
    public void resetPageLoadCount() {
        pageLoadCount = 0;
    }

    /**
     * Recomputes the current page's stats from scratch and rebinds every row.
     */
    public void clearSectionCache() {
        sectionCache = new StatsData[5];
        setPageIndex(selectedPageIndex);
        notifyDataSetChanged();
    }

    /**
     * Records where the user is, rebuilds stats and HTML, then scrolls straight back. When scroll
     * is true it returns to the header that owns the visible row rather than to the row itself.
     */
    public void reloadAll(boolean scroll) {
        LinearLayoutManager layout = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.setItemViewCacheSize(20);

        // Used only as a boundary for the visible-row check below.
        int resourcesId = getGlobalPositionOf(resourcesSection);

        // Prefers the first fully visible row and falls back to a partly visible one when none is
        // fully shown.
        int lastVisiblePosition = layout.findFirstCompletelyVisibleItemPosition();
        if (lastVisiblePosition < 0)
            lastVisiblePosition = layout.findFirstVisibleItemPosition();

        // A position at or below the resources header is replaced by the waypoints header. For
        // example, with resources at 12 and row 14 visible, the target becomes the waypoints
        // header.
        if (lastVisiblePosition >= resourcesId) {
            lastVisiblePosition = getGlobalPositionOf(waypointsSection);
        }

        // Catches -1 from both the finders and the header lookup.
        if (lastVisiblePosition < 0)
            lastVisiblePosition = 0;

        Object position = getItem(lastVisiblePosition);

        Integer restoreId = null;
        if (position instanceof BaseItem) {
            BaseItem item = (BaseItem) position;
            if (item.owner != null) {
                restoreId = getGlobalPositionOf(item.owner);
            }
        }

        // remember the current layout state
        savedLayoutState = mRecyclerView.getLayoutManager().onSaveInstanceState();

        sectionCache = new StatsData[5];
        setPageIndex(selectedPageIndex);

        // scroll back to the owning section when asked to
        if (scroll && restoreId != null)
            lastVisiblePosition = restoreId.intValue();

        // The count restarts even though suppressScroll keeps this client from counting.
        pageLoadCount = 0;
        ReferenceLinkClient referenceClient = new ReferenceLinkClient();
        referenceClient.fragment = fragment3;
        referenceClient.scrollRow = lastVisiblePosition;
        referenceClient.scrollOffset = 0;
        // Stops this client's page loads from scrolling, because this method scrolls straight away
        // below.
        referenceClient.suppressScroll = true;

        // All three web-view sections share one client, and so share the same scroll target.
        essentialsSection.setContextClient(referenceClient);
        trailDescriptionSection.setDescriptionClient(referenceClient);
        waypointsSection.setContentClient(referenceClient);

        // Refreshes the trail name in the quick-links section.
        quickLinksSection.refreshTrailName();

        // The HTML is regenerated after the clients are set, so the new pages load through the new
        // client.
        waypointsSection.setContent(buildWaypointsHtml());
        essentialsSection.setTrailId(buildEssentialsHtml());
        trailDescriptionSection.setDescription(buildTrailDescriptionHtml());

        // Rebinds every row so the new HTML and stats are displayed.
        notifyDataSetChanged();


        // Scrolls at once, without waiting for the pages. The position can shift once the web
        // content resizes its rows.
        if (scroll && restoreId != null) {
            scrollToPosition(restoreId.intValue(), false, 0);
        } else {
            scrollToPosition(lastVisiblePosition, false, 0);
        }
    }

    // this is for state restores where we refresh the sections
    void reloadWithScroll(int row, int scrollY) {

        // remember the current layout state
        savedLayoutState = mRecyclerView.getLayoutManager().onSaveInstanceState();

        // Unlike reloadAll, this neither scrolls now nor suppresses the client, so the saved row
        // and offset are applied when the third page finishes.
        sectionCache = new StatsData[5];
        setPageIndex(selectedPageIndex);

        pageLoadCount = 0;
        ReferenceLinkClient referenceClient = new ReferenceLinkClient();
        referenceClient.fragment = fragment3;
        referenceClient.scrollRow = row;
        // A raw pixel offset, as saved from the row's getTop.
        referenceClient.scrollOffset = scrollY;

        essentialsSection.setContextClient(referenceClient);
        trailDescriptionSection.setDescriptionClient(referenceClient);
        waypointsSection.setContentClient(referenceClient);

        waypointsSection.setContent(buildWaypointsHtml());
        essentialsSection.setTrailId(buildEssentialsHtml());
        trailDescriptionSection.setDescription(buildTrailDescriptionHtml());

        notifyDataSetChanged();
    }

    // REGION: category view

    public void showCategoryItems(int buttonId) {

        // Does nothing until a current section exists. buttonId indexes the ordered categories,
        // the same order as the five stat tiles.
        if (RouteTracker.currentSection == null) return;

        List<Category> categories = CategoryHelper.getOrderedCategories();

        // A button past the end of the category list is ignored.
        if (buttonId >= categories.size()) return;

        Category category = categories.get(buttonId);


        // Stays empty when the page's id set is null or empty, so the list opens with no items.
        List<ReferenceItem> items = Collections.emptyList();

        // Chooses items with the same page scoping as buildSectionData: the item's resources, the
        // stage's, the route's, or the whole dataset.
        switch (selectedPageIndex) {
            case 0:
                Collection<Long> sectionIds = RouteTracker.itemResourceIds;

                if (sectionIds != null && sectionIds.size() != 0) {
                    items = ReferenceItemHelper.loadItemsByIdsAndCategory(sectionIds, category.getId());
                }
                break;

            case 1:
                Collection<Long> resourceIds = RouteTracker.stageResourceIds;

                if (resourceIds != null && resourceIds.size() != 0) {
                    items = ReferenceItemHelper.loadItemsByIdsAndCategory(resourceIds, category.getId());
                }
                break;

            case 2:
                Collection<Long> routeIds = RouteTracker.routeResourceIds;
                if (routeIds != null && routeIds.size() != 0) {
                    items = ReferenceItemHelper.loadItemsByIdsAndCategory(routeIds, category.getId());
                }
                break;

            case 3:
            case 4:
                // Pages 3 and 4 list every item in the category, with an empty filter string.
                items = ReferenceItemHelper.getItemsByCategory(category.getId(), "");
                break;
        }

        CategoryListFragment2 fragment = CategoryListFragment2.createForItems(category.getId(), items);

        fragment.itemId = -50L;
        // Pushing rebuilds the fragment from its arguments, so the id travels there too.
        fragment.getArguments().putLong("parent_id", fragment.itemId);

        // Pushed with split set to true.
        FragmentNavigator.pushFragmentWithSplit(activity, fragment, true);
    }


    // REGION: favorites

    public void showSectionInfo() {

        if (RouteTracker.currentSection == null) return;

        // Passes the page index through, so the favourites list receives the same page selection
        // as the stats.
        Fragment fragment = FavoritesFragment.newInstance(getHostActivity(), selectedPageIndex);
        FragmentNavigator.pushFragmentWithSplit(activity, fragment, true);
    }


    // REGION: flags

    public void showSectionDetails() {

        if (RouteTracker.currentSection == null) return;

        // Passes the page index through, in the same way as showSectionInfo.
        Fragment fragment = FlaggedFragment.newInstance(activity, selectedPageIndex);
        FragmentNavigator.pushFragmentWithSplit(activity, fragment, true);
    }


    // REGION: notes

    public void showSelectionItems() {

        if (RouteTracker.currentSection == null) return;

        Fragment fragment = null;
        // The three ids are passed positionally and -1 fills the unused ones: page 0 uses the
        // section id, 1 the stage id and 2 and 3 the route id. Page 1 needs currentStage and pages
        // 2 to 4 need route, neither of which is checked.
        switch (selectedPageIndex) {
            case 0:
                fragment = NotesListFragment.newForMode(getHostActivity(), RouteTracker.currentSection.getId(), -1, -1, 0);
                break;
            case 1:
                fragment = NotesListFragment.newForMode(getHostActivity(), -1, -1, RouteTracker.currentStage.getId(), 1);
                break;
            case 2:
                fragment = NotesListFragment.newForMode(getHostActivity(), -1, RouteTracker.route.getId(), -1, 2);
                break;
            case 3:
            case 4:
                fragment = NotesListFragment.newForMode(getHostActivity(), -1, RouteTracker.route.getId(), -1, 3);
                break;
        }
        if (fragment != null) {
            FragmentNavigator.pushFragment(activity, fragment);
        }
    }

    // REGION: paging

    public void selectPreviousPage() {

        // Wraps 0 round to 3, for example 0 to -1 to 3.
        selectedPageIndex--;
        if (selectedPageIndex < 0) {
            selectedPageIndex = 3;
        }

        buildSectionData();
    }

    public void selectNextPage() {

        // Wraps 3 round to 0, so paging never lands on 4.
        selectedPageIndex++;
        if (selectedPageIndex > 3)
            selectedPageIndex = 0;

        buildSectionData();
    }

    // REGION: elevation

    public void showElevationProfile() {

        if (RouteTracker.currentSection == null) return;

        Activity host = activity;
        Intent intent = new Intent(host, ElevationProfileActivity.class);
        intent.putExtra("toggle", true);

        // The elevation type equals the page index. Pages 3 and 4 start no activity.
        switch (selectedPageIndex) {
            case 0:
                intent.putExtra("type", 0);
                host.startActivity(intent);
                break;
            case 1:
                intent.putExtra("type", 1);
                host.startActivity(intent);
                break;
            case 2:
                intent.putExtra("type", 2);
                host.startActivity(intent);
                break;
        }
    }

    // REGION: extras

    public void showContextHelp(String context) {

        // Builds the help intent for the given context with the "Dashboard" label and starts it
        // from the adapter's activity.
        Intent intent = ContextHelpActivity.createHelpIntent(fragment3.getActivity(), context, "Dashboard");

        activity.startActivity(intent);
    }
}
