package com.beltevik.trekright.UseCases.PurgeData;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

/**
 * Adapter built with no items and no parent; the protected constructor limits creation to this
 * package and subclasses.
 */
public class EmptyPurgeAdapter extends FlexibleAdapter<AbstractFlexibleItem> implements FlexibleAdapter.OnItemClickListener {

    protected EmptyPurgeAdapter() {
        super(null, null, false);
    }

    // With no items there is no row to handle a click.
    @Override
    public boolean onItemClick(View view, int position) {
        return false;
    }
}
