package com.beltevik.trekright.UseCases.TabDashboard.items;

import com.beltevik.trekright.activities.base.items.ListItem;

/**
 * Common parent type for every row a dashboard section lists.
 */
public abstract class BaseDashItem<VH extends b.a.b.c_2> extends ListItem<VH> {
    BaseDashItem(String id) {
        super(id);
    }
}
