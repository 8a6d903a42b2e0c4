/*
 * RecordItem variant that, after the shared binding, always shows the bundled large map
 * placeholder drawable as the row picture instead of loading anything from imageUrl.
 */
package com.beltevik.trekright.filter;

import androidx.annotation.NonNull;

import com.trekopedia.trailsmart.R;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class MapRecordItem extends RecordItem {
    public MapRecordItem(@NonNull String id) {
        super(id);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecordHolder holder, int position, List payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);
        holder.pictureView
                .getFrontImageView()
                .setImageResource(R.drawable.map_placeholder_large);
    }
}
