/*
 * Hosts the two-page home ViewPager with a circle indicator and keeps the selected page in
 * currentPage. The page index is saved under "page_index" through StatedFragment's onSaveState,
 * and it is restored both in onCreateView and in onRestoreState. refreshPages updates RouteTracker
 * and passes needsRefresh to the pages it finds by their adapter-assigned tags. onCreateView must
 * run first, because the restore step and the pager setup use viewPager and pagerAdapter.
 */
package com.beltevik.trekright.UseCases.TabWidget.Pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.fragments.reference.LoadingListener;
import com.beltevik.trekright.fragments.reference.MiniCompassFragment;
import com.beltevik.trekright.helpers.RouteTracker;
import com.viewpagerindicator.CirclePageIndicator;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.StatedFragment;

public final class PagerFragment extends StatedFragment {

    HomePagerAdapter pagerAdapter;
    ViewPager viewPager;
    ActionBar actionBar;

    /**
     * The value -1 means no page is known yet; it becomes 0 on a fresh create and then follows the
     * page listener.
     */
    private int currentPage = -1;

    private void initPager() {

        // Uses the child fragment manager, so the pages are nested inside this fragment and their
        // tags are searched for there.
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the selection is tracked, and this is the value that gets saved.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // This key must match the reads in onCreateView and onRestoreState.
        outState.putInt("page_index", currentPage);
    }

    public void refreshPages() {
        RouteTracker.updateRouteState(getActivity());

        Fragment el;

        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". A page
        // that has not been created yet returns null, fails the instanceof check and is skipped.
        el = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + 0);
        if (el instanceof MiniCompassFragment) {
            ((MiniCompassFragment) el).onLoadingChanged(RouteTracker.needsRefresh);
        }

        el = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + 1);
        if (el instanceof LoadingListener) {
            ((LoadingListener) el).onLoadingChanged(RouteTracker.needsRefresh);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Assumes the host activity is an AppCompatActivity; any other host throws a
        // ClassCastException here.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_home_pager, container, false);

        viewPager = (ViewPager) root.findViewById(R.id.pager);

        // Updates the route state before the pager builds its pages, in the same way as
        // refreshPages.
        RouteTracker.updateRouteState(getActivity());

        initPager();

        CirclePageIndicator mIndicator = (CirclePageIndicator) root.findViewById(R.id.indicator);
        mIndicator.setViewPager(viewPager);

        if (savedInstanceState != null) {
            // getInt returns 0 when the key is missing, and a saved -1 fails the index >= 0 check.
            // For example, a saved value of 1 passes 2 > 1 and selects the second page.
            int index = savedInstanceState.getInt("page_index");
            if (pagerAdapter.getCount() > index && index >= 0) {
                viewPager.setCurrentItem(index);
            }
        } else {
            // With 2 pages this sets currentPage to 0, which is the page the ViewPager shows
            // first.
            if (pagerAdapter.getCount() > 0){
                currentPage = 0;
            }
        }

        return root;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

        super.onRestoreState(savedInstanceState);

        if (savedInstanceState != null) {
            // Uses the same bounds check as onCreateView, so an out-of-range or -1 index leaves
            // the current page as it is.
            int index = savedInstanceState.getInt("page_index");
            if (pagerAdapter.getCount() > index && index >= 0) {
                viewPager.setCurrentItem(index);
            }
        }

    }

}
