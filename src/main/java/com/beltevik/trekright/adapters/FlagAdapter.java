/*
 * Lists Flag objects, passing each flag, the context, the parent and the current selectedId to
 * ReferenceRowViews.flagView, which builds the whole row.
 */
package com.beltevik.trekright.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.adapters.row.ReferenceRowViews;
import com.beltevik.trekright.models.userdata.Flag;

import java.util.List;

public class FlagAdapter extends ArrayAdapter<Flag> {

    private final List<Flag> flags;
    private final Context context;

    /**
     * Id of the flag to show as selected. Callers assign it directly, and it may stay null. It is
     * read on every getView call, so a change appears when the list next redraws.
     */
    public Long selectedId;

    public FlagAdapter(@NonNull Context context, List<Flag> flags) {
        super(context, R.layout.row_category_layout, flags);
        this.context = context;
        this.flags = flags;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Flag flag = flags.get(position);

        return ReferenceRowViews.flagView(context, flag, selectedId, parent);
    }
}
