/*
 * Shows the dashboard as a RecyclerView backed by TabDashboardAdapter, which is built in
 * onActivityCreated only if a parent DashboardFragment was set first. Without that parent, the
 * adapter stays null, so broadcast reloads, result reloads and state saving all skip their work.
 * Adapter state is saved to, and restored from, a private SharedPreferences file rather than the
 * Bundle. Scrolling keeps a floating button's arrow in step and sets the adapter's scrollLocked
 * flag while the user drags. While resumed, the local broadcast "apk_expansion_maps_installed"
 * reloads the dashboard, and activity results either store a flag id on the current section or
 * route, or reload the adapter.
 */
package com.beltevik.trekright.UseCases.TabDashboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.TabDashboard.adapter.TabDashboardAdapter;
import com.beltevik.trekright.activities.common.fragments.AbstractTabFragment;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.helpers.lookup.RouteManager;

import eu.davidea.flipview.FlipView;

public class DashboardListFragment extends AbstractTabFragment {

    public static final String TAG = DashboardListFragment.class.getSimpleName();

    /* Other Variables */
    private DashboardFragment parent;
    private TabDashboardAdapter adapter;
    /**
     * Registered in onResume only when parent and adapter exist, and unregistered in onPause.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Update the dashboard after maps are downloaded.
            if(parent != null && adapter != null ) {
                adapter.reloadDashboard();
            }

        }
    };


    private void setupRecyclerView(Bundle savedInstanceState) {
        // Returning here leaves adapter null, which later lifecycle and result methods check
        // before using it.
        if(parent == null) {
            return;
        }
        adapter = new TabDashboardAdapter(parent);
        adapter.setAutoCollapseOnExpand(false).expandItemsAtStartUp();
        // recyclerView is a field of the base tab class, assigned here from the inflated
        // fragment_recycle_tab_view.
        this.recyclerView = getView().findViewById(R.id.recycler_view);
        // setExtraLayoutSpace is never called here, so this manager lays out its default 600 extra
        // pixels.
        VariableScrollSpeedLinearLayoutManager layoutManager = new VariableScrollSpeedLinearLayoutManager(getHostActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Tells RecyclerView that adapter changes do not resize the view itself, so it can skip a
        // full relayout for them.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        /* Add Listener for looking at RecyclerView scroll states */
        if(recyclerView != null ) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    updateScrollButton();
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Dragging sets the lock and only IDLE clears it; SETTLING leaves it
                    // unchanged, so a fling that follows a drag stays locked until scrolling
                    // stops.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            adapter.scrollLocked = false;
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            adapter.scrollLocked = true;
                            break;
                    }
                }
            });
        }

    }


    /**
     * The argument bundle is empty; the caller must still call setParent before the fragment
     * reaches onActivityCreated.
     */
    public static DashboardListFragment newInstance() {
        DashboardListFragment frag = new DashboardListFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }


    /**
     * Reads the same preference file that onSaveInstanceState writes; the Bundle argument is not
     * used, and nothing happens if the adapter was never built.
     */
    public void restoreAdapterState(Bundle savedInstanceState) {
        SharedPreferences prefs = getContext().getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
        if(adapter!= null)
            adapter.restoreState(prefs);
    }

    public void setParent(DashboardFragment dashboardFragment) {
        this.parent = dashboardFragment;
    }


    @Override
    public void refreshTab() {

    }



    /**
     * Setting the same adapter again after the reload makes RecyclerView discard its current views
     * and rebind every item.
     */
    protected void refreshAfterResult() {
        if(parent != null &&adapter != null) {
            adapter.reloadDashboard();
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * The cast holds because setupRecyclerView installs a LinearLayoutManager subclass. At
     * position 0 the down arrow is shown, since a click will jump down; at any other position the
     * top arrow is shown.
     */
    public void updateScrollButton() {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        if( layoutManager.findFirstVisibleItemPosition() == 0){
            scrollButton.setImageResource(R.drawable.circle_arrow_down);
        } else {
            scrollButton.setImageResource(R.drawable.circle_arrow_top);
        }
    }


    ///////////////////////// Lifecycle Methods //////////////////////////

    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);

        // The FlipView layout animation delay is reset before the list is built and stopped after
        // onViewsReady, bracketing the initial item setup.
        FlipView.resetLayoutAnimationDelay(true, 1000);
        // Setup the main recyclerView items
        setupRecyclerView(paramBundle);

        // Setup the Scrolling button
        scrollButton = getView().findViewById(R.id.floatingScrollButton);
        // From the top, a click jumps to position 11 with zero offset; from any other position it
        // returns to 0. The icon swaps at once, matching what updateScrollButton shows afterwards.
        scrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(11, 0);
                    scrollButton.setImageResource(R.drawable.circle_arrow_top);
                } else{
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                    scrollButton.setImageResource(R.drawable.circle_arrow_down);
                }
            }
        });

        // Let the base tab finish its setup once the views are ready
        onViewsReady();

        FlipView.stopLayoutAnimation();

        // Now restore the states
        restoreAdapterState(paramBundle);

    }


    /**
     * Request code 1001 expects the extras "flag_id" and "kind". For example, kind "route" with
     * flag_id 7 sets RouteTracker.route's flag to 7, saves it through RouteManager and refreshes
     * the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if(requestCode == 1001 && data != null) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                // Get the updated flag Id
                Long flag_id = data.getLongExtra("flag_id", -1);

                // getLongExtra falls back to -1 when the extra is absent, so a missing flag_id is
                // applied as -1.
                if( flag_id != null ) {
                    String kind = data.getStringExtra("kind");
                    // Any kind other than "item" or "route" is ignored.
                    if(kind != null ) {
                        // If we got a feed item
                        if(kind.equals("item")) {
                            //Now set the flag id of the item
                            RouteTracker.currentSection.setFlag(flag_id);
                            //Now save the new current item
                            ReferenceItemHelper.saveItem(RouteTracker.currentSection);
                            // And refresh the adapter
                            refreshAfterResult();
                        }
                        // If we got the route
                        else if(kind.equals("route")) {
                            //Now set the flag id of the route
                            RouteTracker.route.setFlagId(flag_id);
                            //Now save the new current route
                            RouteManager.saveRoute(RouteTracker.route);
                            //also Refresh
                            refreshAfterResult();
                        }
                    }

                }
            }
        }
        else if (requestCode == 5010 && data != null) {
            // For request code 5010, only RESULT_OK with non-null data triggers a reload.
            if (resultCode == Activity.RESULT_OK) {
                if (adapter != null ) {
                    adapter.reloadDashboard();
                }
            }
        }

        // The base class receives every result, including ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycle_tab_view, container, false);
        return view;
    }


    @Override
    public void onDestroyView() {
        // As in DashboardFragment, this writes adapter state to SharedPreferences every time the
        // view is torn down.
        onSaveInstanceState(null);
        super.onDestroyView();
    }


    /**
     * Unregisters the receiver registered in {@link #onResume()}.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(getHostActivity() != null) {
            LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(receiver);
        }
    }


    /**
     * Reloads the dashboard and listens for installed map expansions.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The reload and registration happen only when setup succeeded.
        if(parent != null && adapter != null) {
            adapter.reloadDashboard();
            if(getHostActivity() != null) {
                LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver((receiver),
                        new IntentFilter("apk_expansion_maps_installed") );
            }
        }
    }


    /**
     * Saves the current adapter state to SharedPrefs
     * so that it can be reloaded later.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Context context = getContext();
        // Without a context, for example after detaching, nothing is written.
        if(context == null) return;
        SharedPreferences.Editor edit = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE).edit();
        // An adapter state is written only when both parent and adapter are set; otherwise an
        // empty edit is applied.
        if(parent != null) {
            if(adapter != null) {
                // Save the current adapter state.
                adapter.saveState(edit);
            }
        }
        // apply() commits the edit to memory at once and writes it to disk in the background.
        edit.apply();
    }


}
