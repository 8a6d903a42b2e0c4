/*
 * Abstract base activity that shows records supplied by subclasses through getRecords in a list
 * fragment, and wires that list's adapter into click handling, multi-selection, a contextual
 * action mode, search filtering and delete confirmation. onCreate builds the layout, list
 * fragment, toolbar and FAB. initList later captures the SelectionAdapter and builds the
 * ActionModeHelper, and most other methods rely on those two fields being set by then. A long
 * click starts the action mode, which saves the single detail selection and restores it when the
 * mode ends. Delete asks through ConfirmDeleteDialog, and onConfirm runs per-item hooks before
 * removing the selected rows.
 */
package com.beltevik.trekright.Generic.Records.Activities;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.Flexible.views.HeaderView;
import com.beltevik.trekright.activities.common.fragments.AbstractTabFragment;
import com.beltevik.trekright.activities.common.fragments.MainScreenCallbacks;
import com.beltevik.trekright.activities.list.items.ListItem;
import com.beltevik.trekright.activities.common.items.RecordGroup;
import com.beltevik.trekright.activities.list.items.TitledItem;
import eu.davidea.flexibleadapter.utils.FlexibleUtils;
import com.beltevik.trekright.Lists.SelectionAdapter;
import com.beltevik.trekright.fragments.ConfirmDeleteDialog;
import com.beltevik.trekright.fragments.ItemListFragment;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.ActionModeHelper;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

public abstract class RecordListActivity<I> extends AppCompatActivity implements ActionMode.Callback, SearchView.OnQueryTextListener, FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemLongClickListener, FlexibleAdapter.OnItemMoveListener, FlexibleAdapter.OnUpdateListener, FastScroller.OnScrollStateChangeListener, NavigationView.OnNavigationItemSelectedListener, MainScreenCallbacks, ConfirmDeleteDialog.DeleteListener {
    protected HeaderView headerView;
    protected Toolbar toolbar;
    protected Toolbar toolbarBottom;
    /**
     * Reused from saved state or newly created in setupListFragment; its selection helper is
     * handed to the ActionModeHelper in initSelectionTracker.
     */
    private AbstractTabFragment listFragment;
    private FloatingActionButton fab;
    /**
     * Taken from the RecyclerView in initList and null before that call; a non-SelectionAdapter
     * adapter would fail the cast there.
     */
    private SelectionAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Built in initSelectionTracker; it turns long clicks into an action mode and routes clicks to
     * selection toggling while that mode is active.
     */
    private ActionModeHelper selectionTracker;
    // Fades the empty view in when message 2 is received
    private final Handler emptyViewHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages 0 and 1 are consumed with no action; any other code than 0, 1 or 2 returns
            // false, so the message counts as unhandled.
            int i = msg.what;
            if (i != 0 && i != 1) {
                if (i != 2) {
                    return false;
                }
                // Queued by onUpdateEmptyView after it has set the view to alpha 0, so the view
                // fades from invisible to opaque; removeMessages(2) there cancels a pending fade
                // once items arrive.
                ViewCompat.animate(RecordListActivity.this.findViewById(R.id.empty_view)).alpha(1.0f);
                return true;
            }
            return true;
        }
    });
    /**
     * Called on every onResume to reload the full list, and on each accepted search change as the
     * source list that filterItems narrows.
     */
    protected abstract List<AbstractFlexibleItem> getRecords();

    /**
     * Set only in onCreate, when the inflated layout contains record_detail_container; isDualPane
     * reports it.
     */
    private boolean detailPaneVisible;
    private SearchView searchView;
    /**
     * Filled from saved state in onRestoreInstanceState and used at most once by
     * getSelectedRecordId, which clears it after reading.
     */
    private String pendingSelectedRecordId;

    /**
     * Hook invoked by onItemClick for ListItem rows; the returned value is ignored there.
     */
    protected Boolean onRecordSelected(ListItem item) {
        return false;
    }

    protected void onAddRecord() {

    }

    /**
     * items is the comma-joined label list built in onActionItemClicked, inserted into the HTML
     * delete pattern.
     */
    protected String getDeleteMessage(String items) {
        return String.format(getString(R.string.pattern_html_delete_N), items);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        return false;
    }

    @Override
    public void onConfirm() {
        // Each selected position gets its own onSelectionCleanup call in the finally block, even
        // when handling that item throws. Items whose getLayoutRes() matches neither layout are passed to no
        // hook at all.
        for (Integer i : adapter.getSelectedPositions()) {
            IFlexible selectedItem = adapter.getItem(i);

            // Both layout cases call onSelectedRecord identically; the layout check only decides
            // whether the hook runs at all.
            try {
                switch (selectedItem.getLayoutRes()) {
                    case R.layout.recycle_record_item:
                        if (selectedItem instanceof ListItem)
                            onSelectedRecord((ListItem) selectedItem);
                        break;
                    case R.layout.recycle_route_list_item:
                        if (selectedItem instanceof ListItem) {
                            onSelectedRecord((ListItem) selectedItem);
                        }
                        break;
                }
            } catch (IllegalStateException e) {
                // If reading the layout or the hook itself throws IllegalStateException, a
                // ListItem is passed to onSelectedRecord from here as well.
                if (selectedItem instanceof ListItem) {
                    onSelectedRecord((ListItem) selectedItem);
                }
            } finally {
                onSelectionCleanup();
            }
        }
        // Removal happens after the loop so positions read during iteration still point at the
        // same items; ending the action mode afterwards leads to onDestroyActionMode, which
        // restores the selection saved when the mode began.
        adapter.removeItems(adapter.getSelectedPositions(), null);
        selectionTracker.destroyActionModeIfCan();
    }

    private void showDeleteDialog(String items) {
        // The dialog reports confirmation back through DeleteListener.onConfirm on this activity.
        ConfirmDeleteDialog frag = ConfirmDeleteDialog.newInstance(items);
        frag.show(getSupportFragmentManager(), "DatasetDelete");
    }

    protected void onSelectedRecord(ListItem item) {

    }

    protected void onSelectionCleanup() {

    }

    /**
     * Builds the name shown in the delete message: a RecordGroup titled "Alps" with 3 children
     * gives "Alps(+3)", a group with null children gives just "Alps", and an item that is neither
     * ListItem nor TitledItem gives an empty string.
     */
    private String getRecordLabel(IFlexible item) {
        if (item instanceof ListItem) {
            ListItem listItem = (ListItem) item;
            String title = listItem.getTitle();

            if (listItem instanceof RecordGroup) {
                RecordGroup tripGroup = (RecordGroup) item;
                if (tripGroup.getChildren() != null)
                    title += "(+" + tripGroup.getChildren().size() + ")";
            }

            return title;
        } else if (item instanceof TitledItem) {
            TitledItem titledItem = (TitledItem) item;
            return titledItem.getTitle();
        }
        return "";
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // With a non-zero adapter mode and a tracker, a click toggles selection and returns the
        // tracker's result; in dual-pane layouts it also shows the clicked record. Otherwise it
        // opens the record and returns false.
        IFlexible item = adapter.getItem(position);
        if (adapter.getMode() != 0 && selectionTracker != null) {
            boolean selected = selectionTracker.onClick(position);
            if (isDualPane() && item instanceof ListItem)
                onRecordSelected((ListItem) item);
            return selected;
        } else {
            if (item instanceof ListItem)
                onRecordSelected((ListItem) item);
            return false;
        }
    }

    @Override
    public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }

    @Override
    public void onFastScrollerStateChange(boolean isRefreshing) {

    }

    @Override
    public boolean shouldMoveItem(int currentPosition, int newPosition) {
        // Every move request is refused, so onItemMove is not expected to receive real moves.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before setupToolbar, setupFab and the detail-container
        // lookup, because all of them call findViewById.
        setContentView(R.layout.activity_record_list);
        setupListFragment(savedInstanceState);
        setupToolbar();
        setupFab();

        if (findViewById(R.id.record_detail_container) != null) {
            detailPaneVisible = true;
        }
    }

    protected void setupFab() {
        // Clicks go through onFabClick, so subclasses change the button's behaviour by overriding
        // that method.
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view) {
                                       RecordListActivity.this.onFabClick();
                                   }
                               }
        );
    }

    protected void onFabClick() {
        // Any open action mode is closed first, then the fragment handles the add, then the
        // subclass hook runs; this needs initList to have run.
        selectionTracker.destroyActionModeIfCan();
        listFragment.onAddClick();
        onAddRecord();
    }

    protected void onFilterClick() {

    }

    protected void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarBottom = (Toolbar) findViewById(R.id.toolbarBottom);
        headerView = findViewById(R.id.toolbar_header_view);
        headerView.setTitles(null, null);

        // The menu is inflated straight into the top toolbar rather than through
        // onCreateOptionsMenu.
        getMenuInflater().inflate(R.menu.menu_record_list_toolbar, toolbar.getMenu());

        ActionMenuItemView item = toolbar.findViewById(R.id.filter_btn);
        // If the filter button view is not found in the toolbar, no listener is attached and
        // onFilterClick never fires.
        if (item != null)
            item.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            onFilterClick();
                                        }
                                    }
            );
    }

    /**
     * When this returns false, the delete action shows no dialog, so onConfirm is not reached from
     * it.
     */
    protected Boolean shouldConfirmDelete() {
        return true;
    }

    /**
     * Read only when the action mode ends; onCreateActionMode hides the bottom toolbar regardless
     * of this value.
     */
    protected Boolean shouldShowBottomToolbar() {
        return false;
    }

    public boolean isDualPane() {
        return detailPaneVisible;
    }

    protected void setItems(List<AbstractFlexibleItem> trips) {
        String selectedId = null;

        // The id has to be read before updateDataSet replaces the items, because positions can shift. It is
        // then re-applied to the new list.
        if (adapter.getMode() == 1) {
            selectedId = getSelectedRecordId();
            adapter.updateDataSet(trips, false);
            restoreSelection(selectedId);
        } else {
            adapter.updateDataSet(trips, false);
        }
    }

    protected IFlexible getRecordAt(int position) {
        return adapter.getItem(position);
    }

    private void setupListFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // On recreation the fragment stored under "active_list_fragment" by
            // onSaveInstanceState is reused.
            listFragment = (AbstractTabFragment) getSupportFragmentManager().getFragment(savedInstanceState, "active_list_fragment");
        }

        if (listFragment == null) {
            // A new fragment gets argument 1 plus "adapter_mode" from getAdapterMode, keeping any
            // arguments newInstance already set.
            listFragment = ItemListFragment.newInstance(1);
            Bundle listFragmentArgs = listFragment.getArguments();

            if (listFragmentArgs == null) {
                listFragmentArgs = new Bundle();
            }

            listFragmentArgs.putInt("adapter_mode", getAdapterMode());
            listFragment.setArguments(listFragmentArgs);
        }

        // replace runs on every create, attaching either the restored or the new fragment to
        // recycler_view_container.
        getSupportFragmentManager().beginTransaction().replace(R.id.recycler_view_container, listFragment).commit();
    }

    /**
     * Passed to the list fragment, used for the selection tracker in initList and reapplied to the
     * adapter when state is saved; setItems keeps the selection only when the adapter mode is 1.
     */
    protected int getAdapterMode() {
        return 0;
    }

    @Override
    public void onUpdateEmptyView(int adapterCount) {
        FastScroller fastScroller = findViewById(R.id.fast_scroller);
        View emptyView = findViewById(R.id.empty_view);
        TextView emptyText = findViewById(R.id.empty_text);

        if (emptyText != null) emptyText.setText(getString(R.string.message_list_empty));

        // With items, the fast scroller is shown, any queued fade is dropped and the empty view
        // hidden; with zero items the empty view is made visible at alpha 0 and fades in when the
        // queued message 2 is handled.
        if (adapterCount > 0) {
            if (fastScroller != null)
                fastScroller.setVisibility(View.VISIBLE);

            emptyViewHandler.removeMessages(2);
            if (emptyView != null) {
                emptyView.setAlpha(0);
                emptyView.setVisibility(View.GONE);
            }
        } else {
            emptyViewHandler.sendEmptyMessage(2);
            if (fastScroller != null)
                fastScroller.setVisibility(View.GONE);
            if (emptyView != null) {
                emptyView.setAlpha(0);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setupSearchView(final Menu menu) {
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);

        if (searchMenuItem != null) {
            // Expanding search hides the list-type menu item and collapsing shows it again;
            // returning true lets the expand or collapse proceed.
            MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    final MenuItem listTypeMenuItem = menu.findItem(R.id.action_list_type);
                    if (listTypeMenuItem != null) {
                        listTypeMenuItem.setVisible(true);
                    }
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    final MenuItem listTypeMenuItem = menu.findItem(R.id.action_list_type);
                    if (listTypeMenuItem != null) {
                        listTypeMenuItem.setVisible(false);
                    }
                    return true;
                }
            });

            searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
            // Filter input, no fullscreen keyboard and a Done action; text changes are delivered
            // to onQueryTextChange on this activity.
            searchView.setInputType(InputType.TYPE_TEXT_VARIATION_FILTER);
            searchView.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
            searchView.setQueryHint(getString(R.string.action_search));
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(this);
        }
    }

    @Override
    public void initList(SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView, int mode) {
        adapter = (SelectionAdapter) recyclerView.getAdapter();
        this.recyclerView = recyclerView;
        // initSelectionTracker reads listFragment, so this relies on onCreate having set the
        // fragment first.
        initSelectionTracker(mode);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only non-empty onChanged notifications update the empty view here; an empty
                // result shows the empty view only through other calls to onUpdateEmptyView.
                if (adapter.getItemCount() > 0)
                    RecordListActivity.this.onUpdateEmptyView(adapter.getItemCount());
            }
        });
    }

    @Override
    public void onItemLongClick(int position) {
        // The tracker may start an action mode with this activity as its callback.
        selectionTracker.onLongClick(this, position);
    }

    private void initSelectionTracker(int mode) {
        selectionTracker = new ActionModeHelper(adapter, listFragment.getSelectionHelper(), this) {

            @Override
            public void updateContextTitle(int count) {
                // The singular string is chosen only for a count of exactly 1; a count of 3 uses
                // action_selected_many with "3".
                if (mActionMode != null)
                    mActionMode.setTitle(count == 1 ? getString(R.string.action_selected_one, Integer.toString(count)) :
                            getString(R.string.action_selected_many, Integer.toString(count)));
            }

        };
        selectionTracker.withDefaultMode(mode);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }


    /**
     * Set by getSelectedRecordId as a side effect and used by restoreSelection as the fallback
     * position when the saved id no longer matches.
     */
    private int selectedPosition;
    /**
     * Selection captured in onCreateActionMode and reapplied in onDestroyActionMode.
     */
    private String selectedIdAtActionStart;

    /**
     * Returns the current ID of the first selected item in the list.
     */
    private String getSelectedRecordId() {
        String id = null;
        int selectedItems = adapter.getSelectedItemCount();

        if (selectedItems > 0) {
            // The first selected row is cast to ListItem; with no selection the method returns
            // null and leaves selectedPosition unchanged.
            selectedPosition = adapter.getSelectedPositions().get(0);
            ListItem selectedItem = (ListItem) adapter.getItem(selectedPosition);
            if (selectedItem != null) {
                id = selectedItem.getId();
            } else {
                id = pendingSelectedRecordId;
                pendingSelectedRecordId = null;
            }
        }
        return id;
    }

    /**
     * Attempts to set the selection to the "selectedPosition" or "position - 1",
     * if either items exist at those positions.
     *
     * @param id the previously selected record ID
     */
    private void restoreSelection(String id) {
        if (id != null) {
            // The adapter is cleared before the id lookup, so that is the only selection; if nothing
            // matches, no item is selected and the position fallback below applies.
            adapter.clearSelection();
            adapter.setSelectedId(id); adapter.scrollToSelected();

            if (adapter.getSelectedItemCount() == 0) {
                // Fallback trace: with selectedPosition 5 and 6 items, row 5 is selected; with
                // only 5 items, row 4 is selected instead. With zero items nothing is selected.
                if (adapter.getItemCount() > selectedPosition && adapter.getItemCount() > 0) {
                    adapter.addSelection(selectedPosition);
                } else {
                    int findPos = selectedPosition - 1;
                    if (adapter.getItemCount() > findPos && adapter.getItemCount() > 0)
                        adapter.addSelection(findPos);
                }
            }
        } else {
            // With no previous id, the subclass default is applied, and that default is null
            // unless overridden.
            adapter.setSelectedId(getDefaultSelectedId()); adapter.scrollToSelected();
        }
    }

    protected String getDefaultSelectedId() {
        return null;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                // Labels are joined with ", ", e.g. "Alps(+3), Lake".
                StringBuilder names = new StringBuilder();
                for (Integer i : adapter.getSelectedPositions()) {
                    if (names.length() > 0)
                        names.append(", ");
                    names.append(getRecordLabel(adapter.getItem(i)));
                }

                if (shouldConfirmDelete())
                    showDeleteDialog(getDeleteMessage(names.toString()));

                // Consumed even when shouldConfirmDelete is false and no dialog appears.
                return true;
            case R.id.action_select_all:
                adapter.selectAll();
                // selectAll does not go through the tracker, so the title count is refreshed
                // explicitly.
                selectionTracker.updateContextTitle(adapter.getSelectedItemCount());
                return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The themed getColor overload is used on Marshmallow and above, the older one on
        // Lollipop; on earlier releases the status bar colour is left alone.
        if (FlexibleUtils.hasMarshmallow())
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark_light, getTheme()));
        else if (FlexibleUtils.hasLollipop())
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark_light));

        toolbar.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);

        if (shouldShowBottomToolbar())
            toolbarBottom.setVisibility(View.VISIBLE);

        // The id saved when the mode began is reapplied, so the detail selection survives
        // multi-selection.
        restoreSelection(selectedIdAtActionStart);
        adapter.refresh2();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (FlexibleUtils.hasMarshmallow()) {
            // The accent-coloured status bar marks the contextual mode until onDestroyActionMode
            // resets it.
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccentDark_light, getTheme()));
        } else if (FlexibleUtils.hasLollipop()) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccentDark_light));
        }

        // Save the current selection
        selectedIdAtActionStart = getSelectedRecordId();

        // Clear the selection while in the ActionMode.
        adapter.clearSelection();

        // Both toolbars and the FAB are hidden while the mode is active; onDestroyActionMode shows
        // the bottom toolbar again only if shouldShowBottomToolbar allows it.
        toolbar.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
        toolbarBottom.setVisibility(View.GONE);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button acts like the back button.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs only once initList has set the adapter; it restores adapter state, reopens the
        // action mode through the tracker and keeps the saved record id for getSelectedRecordId.
        if (savedInstanceState != null && adapter != null) {
            adapter.onRestoreInstanceState(savedInstanceState);
            selectionTracker.restoreSelection(this);
            pendingSelectedRecordId = savedInstanceState.getString("selected_record_id");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The full list is reloaded on each resume through updateDataSet directly, without the
        // selection handling in setItems.
        adapter.updateDataSet(getRecords());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (searchView != null) {
            // When adapter.hasFilter() is true, the search field is re-expanded with the previous query.
            // That query is not submitted, and focus is cleared so the keyboard stays closed.
            if (!adapter.hasFilter()) {
                searchView.setIconified(true);
            } else {
                menu.findItem(R.id.action_search).expandActionView();
                searchView.setQuery(adapter.getFilter(String.class), false);
                searchView.clearFocus();
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // Records are refiltered only when hasNewFilter accepts the new text. Returning false lets
        // SearchView apply its default handling.
        if (adapter.hasNewFilter(newText)) {
            adapter.setFilter(newText);
            // 200 is passed as filterItems' delay in milliseconds.
            adapter.filterItems(getRecords(), 200L);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting runs the same filter path as typing.
        return onQueryTextChange(query);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The adapter state is saved before its mode is reset, so the saved state keeps the mode
        // in use at that moment.
        adapter.onSaveInstanceState(outState);
        adapter.setMode(getAdapterMode());
        getSupportFragmentManager().putFragment(outState, "active_list_fragment", listFragment);

        // The first selected record's id is stored under "selected_record_id", which
        // onRestoreInstanceState reads back.
        if (adapter.getSelectedItemCount() > 0) {
            int idx = (Integer) adapter.getSelectedPositions().get(0);
            IFlexible item = adapter.getItem(idx);
            if (item != null) {
                ListItem trip = (ListItem) item;
                outState.putString("selected_record_id", trip.getId());
            }
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Returns null until initList has run.
     */
    public FlexibleAdapter<AbstractFlexibleItem> getAdapter() {
        return adapter;
    }

    public FloatingActionButton getFab() {
        return fab;
    }
}
