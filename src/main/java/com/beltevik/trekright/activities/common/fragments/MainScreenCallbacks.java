package com.beltevik.trekright.activities.common.fragments;

import android.view.Menu;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Implemented by the activity hosting an AbstractTabFragment: the fragment hands over its list
 * once it is set up, and its options menu once it is inflated.
 */
public interface MainScreenCallbacks {
    void setupSearchView(Menu menu);

    void initList(SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView, int mode);
}
