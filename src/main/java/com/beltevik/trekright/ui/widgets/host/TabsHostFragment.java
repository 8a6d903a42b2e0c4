/*
 * Hosts a stack of sections and opens one compass tab, a WidgetsPagerFragment under the key
 * "tab_compass", the first time onActivityCreated runs.
 */
package com.beltevik.trekright.ui.widgets.host;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.ui.widgets.WidgetsPagerFragment;
import com.beltevik.trekright.fragments.reference.StackFragment;

public class TabsHostFragment extends StackFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_base_container, null);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Once visible is set, later calls return here, so this instance opens the tab only once.
        if (visible) return;

        visible = true;

        addCompassTab();
    }

    private void addCompassTab() {

        openSection("tab_compass", new WidgetsPagerFragment());
    }

}
