package com.beltevik.trekright.base.adapter.holders;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * Common parent of the Flexible holders: a FlexibleViewHolder for a row view of the given adapter.
 */
public abstract class BaseViewHolder extends FlexibleViewHolder {

    protected BaseViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
    }
}
