/*
 * Supplies list rows for attribute references. The base ArrayAdapter holds the list and row layout
 * and reports the count, while each row's view is built by the shared reference-row helper.
 */
package com.beltevik.trekright.UseCases.Attributes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.adapters.row.ReferenceRowViews;
import com.beltevik.trekright.models.pedia.AttributeReference;

import java.util.List;

public class AttributeAdapter extends ArrayAdapter<AttributeReference> {

    private final Context context;
    /**
     * This is the same list handed to the base adapter, so positions up to getCount index it
     * directly.
     */
    private final List<AttributeReference> references;

    public AttributeAdapter(Context context, List<AttributeReference> references) {
        super(context, R.layout.row_category_layout, references);
        this.context = context;
        this.references = references;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // The recycled convertView is not passed on; the helper receives only the context, the
        // reference and the parent.
        AttributeReference reference = this.references.get(position);

        return ReferenceRowViews.attributeView(this.context, reference, parent);
    }
}
