package com.beltevik.trekright.c.c.items;

import com.beltevik.trekright.activities.list.items.ListItem;

public abstract class BaseItem<VH extends b.a.b.c_2> extends ListItem<VH> {

    /**
     * The parent header. Subclasses reassign it through their l(HeaderItem) override.
     */
    public HeaderItem owner;

    public BaseItem(String id, HeaderItem owner) {
        super(id);
        this.owner = owner;
    }
}
