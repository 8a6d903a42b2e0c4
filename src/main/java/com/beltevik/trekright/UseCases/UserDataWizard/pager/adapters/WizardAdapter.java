/*
 * Base list adapter for the wizard pages: rows are plain Integer items, and subclasses build each
 * row's view themselves in getView. It keeps the context and a weak reference to the pager adapter
 * whose WizardState the rows read and change. Item clicks are routed to onRowClicked, which does
 * nothing here.
 */
package com.beltevik.trekright.UseCases.UserDataWizard.pager.adapters;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.beltevik.trekright.UseCases.UserDataWizard.pager.UserDataWizardPagerAdapter;

public class WizardAdapter extends ArrayAdapter<Integer> {

    Context context;

    /**
     * Held weakly so the row adapters do not keep the pager alive; every use must check get() for
     * null.
     */
    WeakReference<UserDataWizardPagerAdapter> wizardRef;

    public WizardAdapter(Context context, UserDataWizardPagerAdapter wizard) {
        // Resource 0 and an empty list: rows are added later by subclasses, and views come from
        // their getView overrides.
        super(context, 0, new ArrayList<>());
        this.context = context;
        this.wizardRef = new WeakReference<>(wizard);
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }

    /**
     * Empty hook; subclasses can override it to react to taps delivered by itemClickListener.
     */
    void onRowClicked(AdapterView<?> parent, View view, int position, long id) {}

    public AdapterView.OnItemClickListener itemClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Forwards the tap unchanged, so the hook sees the same position and id as the list.
            onRowClicked(parent, view, position, id);
        }
    };

}
