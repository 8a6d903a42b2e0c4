package com.beltevik.trekright.fragments.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.fragments.reference.StackFragment;

/**
 * Root of the pedia tab: opens the category list as the tab's first section.
 */
public final class CategoryFragment extends StackFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Opened only once, while visible is still false.
        if (!this.visible) {
            this.visible = true;
            openSection("tab_pedia", CategoryListFragment.newInstance(getString(R.string.title_trekopedia)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_container, null);
    }
}
