package com.beltevik.trekright.trailoverview.items;

import eu.davidea.viewholders.FlexibleViewHolder;
import com.beltevik.trekright.activities.list.items.ListItem;

public abstract class BaseItem<VH extends FlexibleViewHolder> extends ListItem<VH> {

    /**
     * The parent header. Subclasses reassign it through their setHeader(HeaderItem) override.
     */
    public HeaderItem owner;

    public BaseItem(String id, HeaderItem owner) {
        super(id);
        this.owner = owner;
    }
}
