/*
 * Shows one route's sections as a drag-sortable list that can be edited in place. The list
 * switches between two adapters: RouteFromToAdapter by default and RouteDetailsAdapter when the
 * options-menu toggle is on. setupAdapter rebuilds whichever adapter is current and resets the
 * selection. refreshList wraps setupAdapter with an endpoint update and restores the scroll
 * position, and every drop, delete, insert and reverse ends by calling it. Adding a section starts
 * RouteSectionLookupActivity with request code 1002, and onActivityResult turns the returned
 * section into a new route item. The route and the list view must exist before setupAdapter runs,
 * which is why onCreateView sets both first.
 */
package com.beltevik.trekright.fragments.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.activities.lookups.RouteSectionLookupActivity;
import com.beltevik.trekright.adapters.list.RouteAdapter;
import com.beltevik.trekright.adapters.list.RouteDetailsAdapter;
import com.beltevik.trekright.adapters.list.RouteFromToAdapter;
import com.beltevik.trekright.fragments.map.MapTabFragment;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.LongUtils;
import com.beltevik.trekright.helpers.Navigation;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.routetasks.RouteTaskManager;
import com.beltevik.trekright.helpers.classes.MapItem;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.helpers.lookup.RouteDataHelper;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.pedia.Meta;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.models.userdata.RouteItem;
import com.beltevik.trekright.models.userdata.RouteStage;

public class RouteSectionDetailsFragment extends Fragment {

    /**
     * When true, setupAdapter builds a RouteDetailsAdapter; when false, a RouteFromToAdapter.
     * onCreate sets it to false before any view exists, because unboxing a null Boolean in
     * setupAdapter would throw.
     */
    private Boolean showAllSections;
    /**
     * Copied into every new adapter in setupAdapter. It also decides whether a row tap in the
     * route-only list opens the section lookup.
     */
    private Boolean editMode;

    /**
     * Loaded in onCreateView from the "route_id" argument, before the first adapter is built.
     */
    private Route route;

    /**
     * Replaced on every setupAdapter call. The listeners read this field when an event fires, so
     * they always act on the adapter currently shown.
     */
    private RouteAdapter adapter;
    private DragSortListView listView;
    private DragSortController dragController;
    /**
     * Assigned in onCreateOptionsMenu, which can run after the first setupAdapter call from
     * onCreateView; that is why setupAdapter null-checks it.
     */
    private MenuItem filterItem;
    private TextView summaryText;
    private Button editButton;

    /**
     * Adapter position of the last tapped row, or -1 when nothing is selected. It is reset on each
     * rebuild because old positions no longer match the new rows. The insert and toggle actions
     * read it.
     */
    private int selectedPosition = -1;

    /**
     * The from and to values are adapter positions. The drop goes on only when the target row is a
     * RouteStage or RouteItem, but a move happens only when the target is a RouteItem. For
     * example, dropping any row onto a stage row passes the first check, moves nothing, and still
     * rebuilds the list.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Dropping a row back where it started does nothing and skips the rebuild.
            if (from == to) { return; }

            Object toObject = adapter.getItem(to);
            boolean toIsRouteItem;
            toIsRouteItem = toObject instanceof RouteStage;
            toIsRouteItem |= toObject instanceof RouteItem;

            if(!toIsRouteItem) { return; }

            Object fromObject = adapter.getItem(from);

            // A stage dropped on an item and an item dropped on an item each have their own veto.
            // A refused move returns before anything changes or the list is rebuilt.
            if((toObject instanceof RouteItem) && (fromObject instanceof RouteStage)) {
                if(   !((RouteStage)fromObject).canMoveStageAfterItem((RouteItem)toObject)   ) {
                    return;
                }
            }

            if((toObject instanceof RouteItem) && (fromObject instanceof RouteItem)) {
                if(   !((RouteItem)fromObject).canMoveRouteItemAfterItem(getActivity(),(RouteItem)toObject)   ) {
                    return;
                }
            }

            // The dragged stage or item is placed after the target route item.
            if(fromObject instanceof RouteStage) {
                RouteStage  fromStage = (RouteStage)fromObject;
                if( toObject instanceof RouteItem) {
                    fromStage.moveStageAfterItem((RouteItem)toObject);
                }
            }
            else if(fromObject instanceof RouteItem){
                RouteItem   fromRouteItem = (RouteItem)fromObject;
                if( toObject instanceof RouteItem) {
                    fromRouteItem.moveRouteItemAfterItem((RouteItem)toObject);
                }
            }

            // The adapter is rebuilt from the route's data rather than reordering its rows, so the
            // new row order comes from the model.
            refreshList();
        }
    };
    /**
     * Passed to each adapter in setupAdapter. On a predefined route, removing a RouteItem row
     * deletes nothing: it calls confirmRouteDelete and leaves edit mode. Stage rows, and any row
     * on other routes, are deleted through the adapter and the list is rebuilt.
     */
    private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            if(route.getIsPredefined()){
                if((adapter.getItem(which) instanceof RouteItem)){
                    Navigation.confirmRouteDelete(getContext(),route);
                    // exitEditMode does not touch the flag, so it is cleared here to keep the
                    // field in step with the button label.
                    editMode = false;
                    exitEditMode();
                    return;
                }
            }
            adapter.deleteItem(which);
            refreshList();
        }
    };

    /**
     * Undoes edit mode on the button, the adapter, the drag controller and the list. Callers must
     * clear editMode themselves.
     */
    private void exitEditMode(){
        editButton.setText(R.string.button_edit);
        adapter.setEditMode(false);
        dragController.setRemoveEnabled(false);
        listView.setDragEnabled(false);
        listView.setRemoveListener(null);
    }

    /**
     * Rebuilds the adapter, recomputes the route's endpoints, then redraws and scrolls back to the
     * old first visible row. The position is restored only if it still exists: a first row of 12
     * is dropped when only 10 rows remain after a delete.
     */
    private void refreshList(){
        final int previousIndex = listView.getFirstVisiblePosition();
        setupAdapter();
        RouteManager.updateRouteEndpoints(route);
        adapter.notifyDataSetChanged();
        if(previousIndex >= 0 && previousIndex < listView.getCount()) {
            listView.setSelection(previousIndex);
        }
    }

    /**
     * The "route_id" argument is read back in onCreateView. A title string is stored alongside it
     * under "Title".
     */
    public static RouteSectionDetailsFragment newInstance(Context context, long routeId) {
        final RouteSectionDetailsFragment fragment = new RouteSectionDetailsFragment();

        Bundle arguments = new Bundle();
        arguments.putLong("route_id",routeId);
        arguments.putString("Title", context.getString(R.string.title_route_summary));

        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Builds a new adapter for the current mode, wires it to this fragment, and updates the
     * summary text.
     */
    private void setupAdapter() {
        selectedPosition = -1;

        boolean isRouteDetailsAdapter = showAllSections;

        if(isRouteDetailsAdapter){
            if(filterItem != null){
                filterItem.setTitle(R.string.label_filter_show_all_sections);
            }
            // In show-all mode the adapter's own item click callback triggers a full rebuild.
            adapter = new RouteDetailsAdapter(getActivity(), route.getId());
            ((RouteDetailsAdapter)adapter).itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshList();
                }
            };
        }
        else {
            if(filterItem != null){
                filterItem.setTitle(R.string.label_show_only_route);
            }
            adapter = new RouteFromToAdapter(getActivity(), route.getId());
            // The listener is set on the list view itself. It is not cleared when the mode later
            // switches to show-all, so it stays in place after that.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedPosition = position;
                    // Outside edit mode, a tap only records the selection.
                    if (!editMode) { return; }

                    Object object = adapter.getItem(position);
                    if (!(object instanceof MapItem)) {
                        return;
                    }
                    // When this returns true, no lookup is started.
                    if(Navigation.confirmRouteDelete(getContext(),route)){
                        return;
                    }
                    MapItem mapItem = (MapItem) object;
                    Activity activity = getActivity();
                    Intent intent = new Intent(activity, RouteSectionLookupActivity.class);

                    // The map item's referenceId is passed as the stage id.
                    intent.putExtra("route_stage_id", mapItem.referenceId);

                    // pass the closest route item above the selected row
                    if(position>0) {
                        RouteItem  routeItem = null;
                        boolean    stillLookingForRouteItem = true;
                        // Scans upward from the tapped row to the nearest RouteItem. For a tap on
                        // row 5, where rows 4 and 3 are map items and row 2 is a RouteItem, row
                        // 2's id is sent. If no RouteItem is found, the extra is left out and
                        // onActivityResult reads 0.
                        for(int n = position-1; (n >= 0) && stillLookingForRouteItem; n--) {
                            object = adapter.getItem(n);
                            if(object instanceof RouteItem) {
                                routeItem = (RouteItem)object;
                                stillLookingForRouteItem = false;
                                intent.putExtra("route_item_id", routeItem.getId());
                                break;
                            }
                        }
                    }

                    // The lookup is started on the hosting activity with request code 1002, the
                    // same code onActivityResult checks for.
                    activity.startActivityForResult(intent, 1002);
                }
            });
        }
        // Each new adapter inherits the current edit mode, a reference back to this fragment, and
        // the shared remove listener.
        adapter.setEditMode(editMode);
        adapter.fragment = this;
        adapter.removeListener = removeListener;
        listView.setAdapter(adapter);

        updateSummary();
    }

    /**
     * summaryText is still null during the first setupAdapter call from onCreateView, so that call
     * returns early here. onCreateView calls this again once the view is found.
     */
    private void updateSummary(){
        if(summaryText == null){ return; }

        String summaryString = ResourceText.formatString(getContext(),R.string.pattern_route_distance_N_and_stages_M,
                UnitFormatter.formatDistanceShort(getContext(),route.getDistance()),
                UnitFormatter.formatInteger(route.getStages().size()));

        summaryText.setText(summaryString);
    }

    /**
     * Handles only a successful request 1002 that carries data. Missing extras read as 0, and the
     * result is dropped if the section cannot be loaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1002) && (data != null) && (resultCode == Activity.RESULT_OK)) {
            final FragmentActivity activity = getActivity();

            Long sectionId = data.getLongExtra("section_id",0L);
            final ReferenceItem section = ReferenceItemHelper.loadItem(sectionId);
            if(section == null){ return; }

            Long routeItemId =  data.getLongExtra("route_item_id", 0L);
            Long routeStageId = data.getLongExtra("route_stage_id", 0L);
            RouteItem routeItem = RouteDataHelper.loadRouteItem(routeItemId);
            RouteStage routeStage = RouteDataHelper.loadRouteStage(routeStageId);

            RouteItem newRouteItem;

            // With no route item to anchor on, the section is inserted at the top of the returned
            // stage.
            if(routeItem == null){
                newRouteItem = route.insertRouteSectionAtTop(activity,section,routeStage);
                if(newRouteItem == null){ return; }
            }
            else {
                // If the returned stage is not the one the route item belongs to, the section goes
                // to the top of that stage. Otherwise it is inserted relative to the route item.
                if(routeStage != null && (LongUtils.areNotEqual(routeStage.getId(),routeItem.getRouteStageId()))){
                    newRouteItem = route.insertRouteSectionAtTop(activity, section, routeStage);
                } else {
                    newRouteItem = route.insertRouteSection(activity, section, routeItem);
                }

                if (newRouteItem == null) {
                    return;
                }

                // Compares the finish ids of the anchor item and the new item. When both finish at
                // the same place, the new item is flagged as reverted and saved.
                boolean routeItemsConnect = routeItem.getFinish().getId().compareTo(newRouteItem.getFinish().getId()) == 0;

                if (routeItemsConnect) {
                    newRouteItem.setReverted(true);
                    RouteDataHelper.saveRouteItem(newRouteItem);
                }
            }
            refreshList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Both flags must be non-null before onCreateView, because setupAdapter and the click
        // handlers unbox them.
        editMode = showAllSections = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem item = menu.add(R.string.label_show_only_route);
        // Each time the menu is built, the title is reset to the route-only label and the flag is
        // cleared to match. A list still showing all sections is rebuilt to follow the flag.
        boolean wasShowingAllSections = showAllSections;
        showAllSections = false;
        filterItem = item;
        if (wasShowingAllSections && listView != null) {
            setupAdapter();
        }
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Each tap flips the mode and rebuilds the list. setupAdapter also sets this item's title
        // to match the new mode.
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showAllSections = !showAllSections;
                setupAdapter();
                return false;
            }
        });

        // Adds the context help entry keyed "routesectionslisting".
        ContextHelpActivity.addHelpMenuItem(getActivity(),menu,"routesectionslisting","", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_section_details, container, false);
        Resources resources = getResources();
        int bgIconsColor    = resources.getColor(R.color.ColMajorIconBackground);
        int bgTextColor     = resources.getColor(R.color.ColMainMenuText);        // text color of add and edit buttons
        int fgSummaryColor  = resources.getColor(R.color.ColListingText);
        int bgSummaryColor  = resources.getColor(R.color.ColListingBackground);

        Bundle arguments = getArguments();
        // The route and list view must be assigned before setupAdapter, which reads both.
        route = RouteManager.loadRoute(arguments.getLong("route_id"));
        listView = view.findViewById(R.id.list);
        setupAdapter();

        listView.setDropListener(dropListener);

        listView.setDrawSelectorOnTop(true);
        // Highlights the selected row with white at alpha 150 of 255, drawn over the row.
        listView.setSelector(new ColorDrawable(Color.argb(150, 255, 255, 255)));

        // The controller acts as both the float view manager and the touch listener. Sorting is
        // enabled on it, but list dragging stays off until edit mode turns it on.
        dragController = new DragSortController(listView);
        dragController.setSortEnabled(true);
        dragController.setDragInitMode(1);
        dragController.setDragHandleId(androidx.work.R.id.icon);
        listView.setFloatViewManager(dragController);
        listView.setOnTouchListener(dragController);
        listView.setDragEnabled(false);     // enable only if in edit and/or reorder mode

        listView.setDividerHeight(1);


        ImageButton mapButton = view.findViewById(R.id.buttonMap);
        mapButton.setColorFilter(bgIconsColor);
        mapButton.setBackgroundColor(bgSummaryColor);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The map fragment is opened for this route's id. Nothing is pushed if the factory
                // returns null.
                Fragment mapFragment =  MapTabFragment.newInstance(getContext(), route.getId(),1);
                if (mapFragment == null) {
                    return;
                }
                FragmentNavigator.pushFragment(getActivity(), mapFragment);
            }
        });

        RelativeLayout summaryToolBar = view.findViewById(R.id.frameSummaryToolbar);
        summaryToolBar.setBackgroundColor(bgSummaryColor);

        summaryText = view.findViewById(R.id.textSummary);
        summaryText.setBackgroundColor(bgSummaryColor);
        summaryText.setTextColor(fgSummaryColor);

        final RelativeLayout bottomToolbar = view.findViewById(R.id.frameBottomToolbar);
        bottomToolbar.setBackgroundColor(bgIconsColor);

        editButton = view.findViewById(R.id.buttonEdit);
        editButton.setText(R.string.button_edit);
        editButton.setTextColor(bgTextColor);
        editButton.setBackgroundColor(bgIconsColor);
        // Entering edit mode sets the Done label, switches the adapter to edit mode and allows
        // dragging. Leaving goes through exitEditMode.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = !editMode;

                if (editMode) {
                    editButton.setText(R.string.button_done);
                    adapter.setEditMode(true);
                    listView.setDragEnabled(true);
                }
                else {
                    exitEditMode();
                }
            }
        });

        ImageButton addButton = view.findViewById(R.id.buttonAdd);
        addButton.setBackgroundColor(bgIconsColor);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the bottom toolbar rather than to the add button.
                final PopupMenu routeOptions = new PopupMenu(getActivity(), bottomToolbar);
                routeOptions.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){
                            case R.id.insert_section:
                                // When confirmRouteDelete returns true, the insert is abandoned.
                                if(Navigation.confirmRouteDelete(getContext(),route)){
                                    return false;
                                }

                                // The flag is true only when the selected row is a RouteItem or a
                                // MapItem. When it is false, because nothing is selected or the
                                // row is another type, a message dialog is shown instead.
                                boolean dialogRequired = false;
                                Object selectedItem = null;
                                if(selectedPosition != -1){
                                    selectedItem = adapter.getItem(selectedPosition);
                                    dialogRequired = (selectedItem instanceof RouteItem || selectedItem instanceof MapItem);
                                }

                                if(!dialogRequired){
                                    AlertDialog.Builder emptyAlert = new AlertDialog.Builder(getActivity());
                                    emptyAlert.setTitle(R.string.button_route_insert_section);
                                    emptyAlert.setMessage(R.string.message_route_insert_section_no_selection);
                                    emptyAlert.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    emptyAlert.show();
                                    return false;
                                }

                                // A selected route item sends both its own id and its stage id to
                                // the lookup.
                                if(selectedItem instanceof RouteItem){
                                    RouteItem selectedRouteItem = (RouteItem)selectedItem;
                                    Activity activity = getActivity();
                                    Intent intent = new Intent(activity, RouteSectionLookupActivity.class);

                                    intent.putExtra("route_item_id", selectedRouteItem.getId());
                                    intent.putExtra("route_stage_id", selectedRouteItem.getRouteStageId());

                                    activity.startActivityForResult(intent, 1002);
                                    routeOptions.dismiss();
                                    return true;
                                }
                                else if (selectedItem instanceof MapItem) {
                                    MapItem mapItem = (MapItem) selectedItem;
                                    Activity activity = getActivity();
                                    Intent intent = new Intent(activity, RouteSectionLookupActivity.class);

                                    intent.putExtra("route_stage_id", mapItem.referenceId);

                                    if (selectedPosition > 0) {
                                        RouteItem routeItem = null;
                                        boolean stillLookingForRouteItem = true;
                                        for (int n = selectedPosition - 1; (n >= 0) && stillLookingForRouteItem; n--) {
                                            Object object = adapter.getItem(n);
                                            if (object instanceof RouteItem) {
                                                routeItem = (RouteItem) object;
                                                stillLookingForRouteItem = false;
                                                intent.putExtra("route_item_id", routeItem.getId());
                                                break;
                                            }
                                        }
                                    }

                                    activity.startActivityForResult(intent, 1002);
                                    return true;
                                }
                                // Reached only if the selection is neither type, which ends at the
                                // final return false.
                                break;

                            // A new stage needs a selected RouteItem. The stage is created after
                            // that item and the list is rebuilt.
                            case R.id.insert_stage:

                                dialogRequired = false;
                                selectedItem = null;
                                if(selectedPosition != -1){
                                    selectedItem = adapter.getItem(selectedPosition);
                                    dialogRequired = (selectedItem instanceof RouteItem);
                                }

                                if(!dialogRequired){
                                    AlertDialog.Builder emptyAlert = new AlertDialog.Builder(getActivity());
                                    emptyAlert.setMessage(R.string.message_route_insert_section_no_selection);
                                    emptyAlert.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    emptyAlert.show();
                                    return false;
                                }

                                RouteItem routeItem = (RouteItem)selectedItem;

                                RouteStage.newStageAfterItem(route,routeItem);

                                refreshList();

                                routeOptions.dismiss();

                                return true;
                        }

                        return false;
                    }
                });
                routeOptions.inflate(R.menu.menu_route_details_add);
                routeOptions.show();
            }
        });

        // The toggle button gets a white icon tint over the icon background colour.
        ImageButton toggleButton =  view.findViewById(R.id.buttonToggle);
        toggleButton.setBackgroundColor(bgIconsColor);
        toggleButton.setColorFilter(Color.WHITE);

        Meta meta = Meta.data();
        if(meta != null ){
            // Meta's "Disable Route Section Toggling" parameter defaults to true, which hides the
            // button. INVISIBLE still keeps its space in the toolbar. If there is no Meta data,
            // the visibility is left as inflated.
            boolean hiding = meta.paramByName("Disable Route Section Toggling",true);
            toggleButton.setVisibility( hiding ? View.INVISIBLE : View.VISIBLE);
        }

        // When confirmRouteDelete returns true, the menu is not opened. Otherwise the menu is
        // rebuilt on every tap: entry 1 (reverse the selected item) appears only when the selected
        // row is a RouteItem, and entry 2 (reverse the whole route) is always added.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Navigation.confirmRouteDelete(getContext(),route)){
                    return;
                }

                RouteItem routeItem = null;
                if(selectedPosition != -1){
                    Object object = adapter.getItem(selectedPosition);
                    if(object instanceof RouteItem){
                        routeItem = (RouteItem)object;
                    }
                }


                final PopupMenu toggleOptions = new PopupMenu(getActivity(), bottomToolbar);

                toggleOptions.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){
                            case 1:
                                // Entry 1 exists only when selectedPosition pointed at a RouteItem
                                // at the moment the menu was opened.
                                RouteItem routeItem = (RouteItem) adapter.getItem(selectedPosition);
                                if (routeItem != null) {
                                    RouteDataHelper.toggleReverted(routeItem);
                                }
                                toggleOptions.dismiss();
                                refreshList();
                                return true;

                            case 2:
                                toggleOptions.dismiss();
                                if(route != null) {
                                    // The route's order is reversed through RouteManager, and the
                                    // list is then rebuilt from the result.
                                    RouteManager.reorderRoute(route);
                                }
                                refreshList();
                                return true;
                        }

                        return false;
                    }
                });
                if(routeItem != null){
                    String fromTo = ResourceText.formatString(getContext(),R.string.pattern_reverse_from_N_to_M,
                            routeItem.getStartName(), routeItem.getFinishName());
                    toggleOptions.getMenu().add(0,1,0,fromTo);
                }
                toggleOptions.getMenu().add(0,2,0,R.string.button_route_reverse);
                toggleOptions.show();
            }
        });

        updateSummary();
        return view;
    }

    /**
     * Starts a recache for this route before teardown. The adapter and list view are dropped after
     * the superclass call.
     */
    @Override
    public void onDestroy() {
        if(route != null) {
            RouteTaskManager.startRecache(route.getId());
        }

        super.onDestroy();

        adapter = null;
        listView = null;
    }
}
