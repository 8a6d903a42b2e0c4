/*
 * A BaseViewHolder subclass whose only constructor passes null for both base arguments.
 */
package com.beltevik.trekright.activities.Flexible.holders;

import com.beltevik.trekright.base.adapter.holders.BaseViewHolder;

class ItemHolder$ItemViewHolder extends BaseViewHolder
{


    protected ItemHolder$ItemViewHolder()
    {
        super(null, null);
    }
}
