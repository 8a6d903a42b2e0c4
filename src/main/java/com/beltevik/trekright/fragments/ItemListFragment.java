/*
 * Tab fragment that builds a RecyclerView list backed by a SelectionAdapter, with a divider, a
 * fast scroller and disabled swipe refresh, and then hands the list to the inherited listener
 * through initList. setupList runs in onActivityCreated, after the fragment's view exists, since
 * it finds views through getView(). The options menu adds this fragment's items and then lets the
 * listener wire the search view.
 */
package com.beltevik.trekright.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.Lists.SelectionAdapter;
import com.beltevik.trekright.activities.common.fragments.AbstractTabFragment;
import eu.davidea.flexibleadapter.utils.FlexibleUtils;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flipview.FlipView;

public class ItemListFragment extends AbstractTabFragment {
    public static final String TAG = ItemListFragment.class.getSimpleName();
    private SelectionAdapter adapter;

    public static ItemListFragment newInstance(int columnCount) {
        ItemListFragment fragment = new ItemListFragment();
        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("column_count", columnCount);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // FlipView layout animation is reset before the rows are built and stopped right after,
        // bracketing setupList.
        FlipView.resetLayoutAnimationDelay(true, 500L);

        setupList(savedInstanceState);

        FlipView.stopLayoutAnimation();
    }

    private void setupList(Bundle savedInstanceState) {
        // newInstance stores only column_count, so this key is absent for fragments made there and
        // mode defaults to 1.
        int mode = getArguments().getInt("adapter_mode", 1);
        // Starts with no items. The activity is passed in as the listeners and must also be a
        // FastScroller.OnScrollStateChangeListener for the fast scroller below.
        adapter = new SelectionAdapter(null, getActivity());
        adapter.setNotifyChangeOfUnfilteredItems(true).setMode(mode);

        // recyclerView and listener are inherited fields; the view is found afresh on each call.
        recyclerView = getView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        // Fixed size tells RecyclerView that item changes do not change the list's own size, so it
        // can skip relayout of the whole list.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Add FlexibleDivider
        recyclerView.addItemDecoration(
                new FlexibleItemDecoration(getActivity()).withDivider(R.drawable.divider)
                        .withDrawDividerOnLastItem(true));

        // Scrollbar fast
        FastScroller fastScroller = getView().findViewById(R.id.fast_scroller);
        adapter.setFastScroller(fastScroller);
        fastScroller.setBubbleAndHandleColor(FlexibleUtils.fetchAccentColor(getActivity(), Color.GRAY));
        fastScroller.addOnScrollStateChangeListener((FastScroller.OnScrollStateChangeListener) getActivity());

        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is turned off; the layout is still passed to initList with the list and
        // mode.
        swipeLayout.setEnabled(false);
        listener.initList(swipeLayout, recyclerView, mode);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_list, menu);
        // The menu is inflated before super and before setupSearchView, so the listener sees these items.
        super.onCreateOptionsMenu(menu, inflater);

        listener.setupSearchView(menu);
    }
}
