/*
 * Supplies a single progress-indicator row, which the pager uses for export position 3, import
 * positions 2 and 4, and any position its mode does not map.
 */
package com.beltevik.trekright.UseCases.UserDataWizard.pager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.UserDataWizard.pager.UserDataWizardPagerAdapter;

public class ProgressAdapter extends WizardAdapter {
    public ProgressAdapter(Context context,
                           UserDataWizardPagerAdapter wizard) {
        super(context, wizard);

        add(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, and convertView is not reused.
        View rowView = inflater.inflate(
                R.layout.recycle_progress_item,
                parent, false);

        return rowView;
    }
}
