/*
 * A BaseViewHolder subclass whose only constructor passes null for both base-class arguments.
 */
package com.beltevik.trekright.activities.Flexible.holders;

import com.beltevik.trekright.base.adapter.holders.BaseViewHolder;

class HeaderHolder$HeaderViewHolder extends BaseViewHolder {


    protected HeaderHolder$HeaderViewHolder()
    {
        super(null, null);
    }
}
