/*
 * Lists ReferenceItem objects. Each item at the requested position is passed, with the context and
 * parent, to ReferenceRowViews.referenceItemView, which builds the whole row.
 */
package com.beltevik.trekright.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.adapters.row.ReferenceRowViews;
import com.beltevik.trekright.models.pedia.ReferenceItem;

import java.util.List;

public class ReferenceItemAdapter extends ArrayAdapter<ReferenceItem> {

    /**
     * Same list given to the superclass; getView reads it by position.
     */
    private final List<ReferenceItem> references;
    private final Context context;

    public ReferenceItemAdapter(@NonNull Context context, List<ReferenceItem> references) {
        super(context, R.layout.row_category_layout, references);
        this.context = context;
        this.references = references;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReferenceItem reference = references.get(position);

        return ReferenceRowViews.referenceItemView(context, reference, parent);
    }
}
