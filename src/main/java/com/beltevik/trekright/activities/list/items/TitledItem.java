package com.beltevik.trekright.activities.list.items;

import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * A section header of a record list, shown by its title.
 */
public interface TitledItem<VH extends FlexibleViewHolder> extends IHeader<VH> {
    String getTitle();
}
