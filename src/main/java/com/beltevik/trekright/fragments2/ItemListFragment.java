package com.beltevik.trekright.fragments2;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.Lists.SelectionAdapter;
import com.beltevik.trekright.activities.list.fragments.AbstractTabFragment;
import com.beltevik.trekright.activities.list.utils.DensityUtil;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flipview.FlipView;

public class ItemListFragment extends AbstractTabFragment {
    public static final String TAG = ItemListFragment.class.getSimpleName();
    private SelectionAdapter adapter;

    /**
     * Only "column_count" is set here. setupList reads "adapter_mode", which falls back to 1
     * unless a caller adds it.
     */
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

        // setupList runs between these two FlipView calls; keep that order.
        FlipView.w(true, 500L);

        setupList(savedInstanceState);

        FlipView.B();
    }

    private void setupList(Bundle savedInstanceState) {
        int mode = getArguments().getInt("adapter_mode", 1);
        // Starts with no items. The q() object is passed in as the listeners and must also be a
        // FastScroller.f for the fast scroller below.
        adapter = new SelectionAdapter(null, q());
        adapter.f2(true).z(mode);

        recyclerView = getView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        // Fixed size tells RecyclerView that item changes never change its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Add FlexibleDivider
        recyclerView.addItemDecoration(
                new eu.davidea.flexibleadapter.common.a_2(q(), R.drawable.divider)
                        .b(true));

        // Scrollbar fast
        adapter.y(getView().findViewById(R.id.fast_scroller),
                DensityUtil.getAccentColor(q()), (FastScroller.f) q()
        );

        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        // Swipe-to-refresh is disabled, but the layout is still handed to the listener along with
        // the mode.
        swipeLayout.setEnabled(false);
        listener.onFragmentChange(swipeLayout, recyclerView, mode);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_list, menu);
        // The menu is inflated before super and before initMenu, so the listener sees these items.
        super.onCreateOptionsMenu(menu, inflater);

        listener.initMenu(menu);
    }
}
