/*
 * Opens the trail tab inside a stack container. The first time the activity is created it marks
 * itself visible and pushes a new TrailHostFragment named "tab_trail" through openSection. The
 * visible flag stops later calls from adding a second one.
 */
package com.beltevik.trekright.trail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.fragments.reference.StackFragment;

public final class TrailTabsFragment extends StackFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        if (!this.visible) {
            this.visible = true;
            addTrailTab();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_container, null);
    }

    private void addTrailTab() {
        TrailHostFragment trailTabFragment = new TrailHostFragment();
        openSection("tab_trail", trailTabFragment);
    }
}
