/*
 * Shows the filtered routes as selectable rows so the user can pick the active route, delete
 * routes or open a route's summary. On creation it remembers which route was active. A tap selects
 * a row, and onAddRecord turns that selection into pendingRouteId: the route to activate on
 * leaving, or null when the choice matches the route active on entry. Leaving through Up or back
 * applies the pending route: it becomes active, the tracker state is refreshed, its points are
 * updated asynchronously, and the activity finishes. The info button on a row opens that route's
 * summary fragment instead.
 */
package com.beltevik.trekright.UseCases.Routes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.Generic.Records.Activities.RecordListActivity;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.activities.FilterActivity;
import com.beltevik.trekright.activities.RouteNewActivity;
import com.beltevik.trekright.activities.list.items.ListItem;
import com.beltevik.trekright.Lists.SelectionAdapter;
import com.beltevik.trekright.fragments.details.RouteSummaryFragment;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.Navigation;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.userdata.Flag;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.models.userdata.UserType;

import java.util.ArrayList;
import java.util.List;

public class RouteListActivity extends RecordListActivity
        implements SelectionAdapter.InfoListener {

    /**
     * Route to make active when the screen is left; null means keep the current one. Only
     * onAddRecord sets it.
     */
    private Long pendingRouteId;
    /**
     * Id of the route that was active when the screen was created, or null if none was.
     */
    private String initialRouteId;
    private List<AbstractFlexibleItem> routeItems;

    //region Initialization

    private void buildItems(List<Route> routeList) {
        // Rows are built into a local list and stored in routeItems only at the end. Each row's id
        // is the route's numeric id as text, which the deletion, summary and activation code parse
        // back with Long.parseLong.
        List<AbstractFlexibleItem> listItems = new ArrayList<>();

        for (Route route : routeList) {
            // Create the corresponding list item
            RouteListItem routeItem = new RouteListItem(route.getId().toString());

            routeItem.setId(route.getId().toString());
            routeItem.setTitle(route.getNameOrNoname(this));
            routeItem.setSubtitle(route.getSummary());
            // Distances use the short format; ascent and descent use the full one.
            routeItem.setDistance(UnitFormatter.formatDistanceShort(this, route.getDistance()));
            routeItem.setDistanceAverage(UnitFormatter.formatDistanceShort(this, route.getDistanceAverageStage()));
            routeItem.setAscend(UnitFormatter.formatDistance(this, route.getAscend()));
            routeItem.setDescend(UnitFormatter.formatDistance(this, route.getDescend()));

            routeItem.setActive(route.getIsActive());
            routeItem.setFavorite(route.getIsFavorite());

            Flag flag = route.getFlag();
            if (flag != null) {
                // A missing flag color is left unset, so the row draws the flag image in the
                // default flagged color.
                if (flag.getColor() != null) routeItem.setFlagColor(flag.getColor());
                routeItem.setFlagImage(flag.getImage());
            }

            // The type icon is set only when both the type and its image exist; otherwise the row
            // hides it.
            UserType userType = route.getType();
            if (userType != null) {
                if (userType.getImage() != null) {
                    routeItem.setTypeImage(userType.getImage());
                }
            }
            listItems.add(routeItem);
        }
        routeItems = listItems;
    }

    @Override
    public void setupSearchView(Menu menu) {
        super.setupSearchView(menu);
        // Returning false leaves the click unconsumed, so it also reaches onOptionsItemSelected.
        // There, the item id Menu.NONE (add was given only a title) falls to the default branch.
        MenuItem fabActionNewRoute = menu.add("New Route");
        fabActionNewRoute.setIcon(R.drawable.ic_action_new).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        fabActionNewRoute
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        final Intent intent = new Intent(RouteListActivity.this, RouteNewActivity.class);
                        startActivity(intent);
                        return false;
                    }
                });
        ContextHelpActivity.addHelpMenuItem(this, menu, "routeslisting", "", false);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // Both toolbars must exist; otherwise the bottom toolbar keeps its layout and gets no
        // menu.
        if (toolbar == null) return;
        if (toolbarBottom == null) return;
        this.toolbar.getLayoutParams();

        // Height 0 collapses the bottom toolbar, while its menu is still inflated below.
        ViewGroup.LayoutParams toolbarParams = this.toolbarBottom.getLayoutParams();
        toolbarParams.height = 0;
        this.toolbarBottom.setLayoutParams(toolbarParams);

        getMenuInflater().inflate(R.menu.menu_record_list_toolbar_bottom, this.toolbarBottom.getMenu());
    }

    @Override
    protected String getDefaultSelectedId() {
        // Reads the active route fresh on each call. onCreate uses it for the entry snapshot and
        // onAddRecord for the current active id.
        Route active = RouteManager.loadActiveRoute();
        if (active == null) {
            return null;
        }
        return active.getId().toString();
    }

    @Override
    protected List<AbstractFlexibleItem> getRecords() {
        // Rebuilds the rows from scratch on every call, rereading all routes and the stored
        // filter.
        routeItems = new ArrayList<>();

        FilteredRouteList allRoutes = new FilteredRouteList(this);
        buildItems(allRoutes.getFilteredRoutes());

        setItems(routeItems);
        return routeItems;
    }

    //endregion

    //region Selection

    @Override
    public boolean onItemClick(View view, int position) {
        Boolean retVal = super.onItemClick(view, position);
        // Runs after the base click handling, so the tapped row is already among the selected
        // positions that onAddRecord reads.
        onAddRecord();
        return retVal;
    }

    @Override
    protected void onSelectedRecord(ListItem record) {

        String id = record.getId();
        if (id == null) return;

        // Deletion is by numeric id, so the row id must parse as a long. A predefined route is
        // refused and offered as a copy; its row leaves the selection that onConfirm removes.
        if (Navigation.confirmRouteDelete(this, RouteManager.loadRoute(Long.parseLong(id)))) {
            getAdapter().removeSelection(getAdapter().getGlobalPositionOf(record));
            return;
        }
        // Reached only when confirmRouteDelete returns false; the route is then deleted by its
        // parsed id.
        RouteManager.deleteRoute(Long.parseLong(id));
    }

    @Override
    protected void onSelectionCleanup() {
    }

    @Override
    protected Boolean shouldConfirmDelete() {
        return true;
    }

    protected Boolean isEditable() {
        return false;
    }

    @Override
    protected String getDeleteMessage(String label) {
        // The row's label fills the delete pattern, and an HTML line break ends each message.
        return String.format(getString(R.string.pattern_html_delete_N) + "<br>", label);
    }

    @Override
    public void onInfoClick(int position) {
        // Non-route rows at the position are ignored.
        IFlexible listItem = getRecordAt(position);
        if (listItem instanceof RouteListItem) {
            onRecordSelected((RouteListItem) listItem);
        }
    }

    @Override
    protected Boolean onRecordSelected(ListItem listItem) {
        FragmentNavigator.pushFragment(this, RouteSummaryFragment.newInstance(this, Long.parseLong(listItem.getId())));
        return false;
    }

    @Override
    protected void onAddRecord() {
        // Only the first selected position counts. Worked cases, entering with route 7 active:
        // selecting 9 sets pendingRouteId to 9, and selecting 7 again clears it to null. If route
        // 9 became active elsewhere since entry, selecting 9 still sets 9, because it differs from
        // the entry snapshot. With no active route at all, any selected route becomes pending.
        FlexibleAdapter adapter = getAdapter();
        List<Integer> selectedPositions = adapter.getSelectedPositions();

        if (selectedPositions.size() == 0) {
            // Nothing selected
            return;
        }

        IFlexible item = adapter.getItem(selectedPositions.get(0));

        if (item instanceof RouteListItem) {
            RouteListItem routeListItem = (RouteListItem) item;
            String defaultActiveId = getDefaultSelectedId();
            String selectedId = routeListItem.getId();

            if (RouteManager.loadActiveRoute() == null) {
                pendingRouteId = Long.parseLong(selectedId);
            } else {
                // There is an active route ID
                if (defaultActiveId == null || defaultActiveId.equals(routeListItem.getId())) {
                    String savedActiveId = initialRouteId;
                    // A null entry snapshot or selected id also counts as no change.
                    if (savedActiveId == null || selectedId == null || savedActiveId.equals(selectedId)) {
                        // Active route did not change
                        pendingRouteId = null;
                        return;
                    }
                }
                // Active route changed
                pendingRouteId = Long.parseLong(selectedId);
            }
            return;
        }
        // A selected row that is not a route clears any pending choice.
        pendingRouteId = null;
    }

    @Override
    public void onFilterClick() {
        // The extra names the same routes filter id that FilteredRouteList looks up, so a saved
        // filter applies on the next getRecords.
        Intent intent = new Intent(this, FilterActivity.class);
        intent.putExtra("itemId", FilterActivity.ROUTES_ID);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Calls the base class's back handling, not this class's onBackPressed override,
                // so the pending activation below runs only once.
                super.onBackPressed();

                onFabClick();
                if (pendingRouteId != null) {
                    // The dialog is shown and dismissed on this thread around synchronous calls;
                    // only the point update is started asynchronously.
                    final ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.message_wait));
                    progressDialog.show();

                    // If the pending route no longer loads, nothing is activated, but the tracker
                    // state is still refreshed. Unlike onBackPressed, this path refreshes the
                    // tracker even when nothing is pending.
                    Route route = RouteManager.loadRoute(pendingRouteId);
                    if (route != null) RouteManager.setActiveRoute(route);
                    RouteTracker.updateRouteState(this);
                    if (route != null) RouteManager.updatePointsAsync(route.getId());

                    progressDialog.dismiss();
                } else {
                    RouteTracker.updateRouteState(this);
                }
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onFabClick();
        // With nothing pending, the tracker state is left alone and the activity just finishes. A
        // pending route that fails to load only refreshes the tracker.
        if (pendingRouteId != null) {
            Route route = RouteManager.loadRoute(pendingRouteId);

            if (route != null) {
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.message_wait));
                progressDialog.show();

                RouteManager.setActiveRoute(route);
                RouteTracker.updateRouteState(this);
                RouteManager.updatePointsAsync(route.getId());

                progressDialog.dismiss();
            } else {
                RouteTracker.updateRouteState(this);
            }
        }
        finish();
    }

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taken after the base setup, so the snapshot records which route was active when the
        // screen opened, for onAddRecord to compare against.
        initialRouteId = getDefaultSelectedId();
    }

    @Override
    protected int getAdapterMode() {
        return 1;
    }
}
