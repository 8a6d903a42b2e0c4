/*
 * RecordItem variant that, after the shared binding of text, badge and buttons, loads the SVG at
 * imageUrl into the front image of the holder's flip view through SvgImageLoader.
 */
package com.beltevik.trekright.filter;

import androidx.annotation.NonNull;

import com.beltevik.trekright.helpers.SvgImageLoader;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class ImageRecordItem extends RecordItem {
    public ImageRecordItem(@NonNull String id) {
        super(id);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecordHolder holder, int position, List payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);
        SvgImageLoader.loadSvgFile(holder.context, imageUrl, holder.pictureView.getFrontImageView());
    }
}
