/*
 * Wraps a pager of widget pages and keeps it in step with the active route. Route resets, route
 * changes and each refresh end in a refreshPages call on the child pager, and onResume triggers
 * such a refresh. The pager is looked up in onCreateView from the child fragment manager, so every
 * use checks it for null in case that lookup found nothing.
 */
package com.beltevik.trekright.ui.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.TabWidget.Pages.PagerFragment;
import com.beltevik.trekright.fragments.reference.ActiveRouteFragment;

public class WidgetsPagerFragment extends ActiveRouteFragment {

    /**
     * Child pager found by id in onCreateView; it stays null if the layout holds no fragment with
     * that id.
     */
    PagerFragment pager;

    @Override
    protected void refresh() {
        super.refresh();

        if (pager != null)
            pager.refreshPages();
    }

    public void loadPreferences(Bundle savedInstanceState) {

        SharedPreferences settings = getContext().getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
    }

    @Override
    public void onRouteReset() {
        if (pager != null)
            pager.refreshPages();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPreferences(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_widgets, null);

        pager = (PagerFragment) getChildFragmentManager().findFragmentById(R.id.widgets_pager);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing on every resume brings the pages up to date with route changes made while
        // this fragment was paused.
        refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Context context = getContext();

        // getContext returns null once the fragment is detached, and then there are no preferences
        // to reach.
        if (null == context) return;

        SharedPreferences settings = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.apply();
    }

    @Override
    public void onRouteChanged() {
        super.onRouteChanged();
        if (pager != null)
            pager.refreshPages();
    }


}
