/*
 * Acts as the outer container for the dashboard tab. It inflates the base container layout and, on
 * the first activity creation, opens a DashboardFragment under "tab_dashboard" through
 * openSection.
 */
package com.beltevik.trekright.UseCases.TabDashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.fragments.reference.StackFragment;

public final class TabContainerFragment extends StackFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout parameters declared on the layout's root element are not
        // applied.
        return inflater.inflate(R.layout.fragment_base_container, null);
    }


    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        // visible guards against opening the dashboard section twice on later activity creations.
        if (!this.visible ) {
            this.visible = true;
            openDashboardSection();
        }
    }

    private void openDashboardSection() {
        openSection("tab_dashboard", new DashboardFragment());
    }

}
