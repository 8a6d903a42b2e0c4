/*
 * Base type for dashboard rows, tying each row to a FlexibleViewHolder type and forwarding its id
 * upward.
 */
package com.beltevik.trekright.UseCases.TabDashboard.items;

import com.beltevik.trekright.activities.list.items.ListItem;

import eu.davidea.viewholders.FlexibleViewHolder;

public abstract class BaseDashItem<VH extends FlexibleViewHolder> extends ListItem<VH> {
    BaseDashItem(String id) {
        super(id);
    }
}
