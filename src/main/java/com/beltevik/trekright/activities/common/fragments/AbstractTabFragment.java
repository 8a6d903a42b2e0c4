package com.beltevik.trekright.activities.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.trekopedia.trailsmart.R;

/**
 * Base of the fragments that show one list in a tab or a record screen. The hosting activity, if
 * it implements MainScreenCallbacks, is told about the list and the options menu.
 */
public abstract class AbstractTabFragment extends Fragment {
    protected RecyclerView recyclerView;
    protected ImageButton scrollButton;
    protected MainScreenCallbacks listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainScreenCallbacks) {
            listener = (MainScreenCallbacks) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The list view: a refresh layout holding the recycler view, and a fast scroller.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_list, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /**
     * One column gives a vertical list, more columns ("column_count") a grid.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        int columns = getArguments() != null ? getArguments().getInt("column_count", 1) : 1;
        if (columns > 1) {
            return new GridLayoutManager(getActivity(), columns);
        }
        return new LinearLayoutManager(getActivity());
    }

    /**
     * The menu shown while items are selected (action mode).
     */
    public int getSelectionHelper() {
        return R.menu.menu_record_selection;
    }

    /**
     * Called when the add button of the hosting screen is pressed; a list with its own way of
     * adding records overrides it. The default list adds nothing itself.
     */
    public void onAddClick() {
    }

    /**
     * Hands the list, set up by the subclass, to the hosting activity.
     */
    protected void onViewsReady() {
        if (listener != null && recyclerView != null) {
            SwipeRefreshLayout swipeLayout = getView() != null ? getView().findViewById(R.id.swipeRefreshLayout) : null;
            listener.initList(swipeLayout, recyclerView, 0);
        }
    }

    /**
     * Rebinds the rows of the list.
     */
    public void refreshTab() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
