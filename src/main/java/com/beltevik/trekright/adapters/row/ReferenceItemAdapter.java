/*
 * Adapts a list of reference items for an Android list view, building every row through
 * ReferenceRowViews.referenceItemView; replaceItems swaps the contents in place and then asks the
 * list to redraw.
 */
package com.beltevik.trekright.adapters.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.models.pedia.ReferenceItem;

import java.util.List;

// shows a row for each reference item
public class ReferenceItemAdapter extends ArrayAdapter<ReferenceItem>
{
    private final Context context;
    private final List<ReferenceItem> items;

    public ReferenceItemAdapter(Context context, List<ReferenceItem> items)
    {
        super(context, R.layout.row_category_layout, items);
        this.context = context;
        this.items = items;
    }

    public void replaceItems(List<ReferenceItem> newItems)
    {
        clear();
        addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Reads the list given to the constructor, which is the list ArrayAdapter's clear and
        // addAll work on, so after replaceItems it returns the new contents; convertView is
        // ignored, so each call builds a fresh row.
        ReferenceItem item = items.get(position);
        return ReferenceRowViews.referenceItemView(context, item, parent);
    }
}
