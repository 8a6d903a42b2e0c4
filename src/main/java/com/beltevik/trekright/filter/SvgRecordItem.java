/*
 * RecordItem variant that, after the shared binding, loads imageUrl as an SVG with Glide and shows
 * it in the front image of the row's flip view.
 */
package com.beltevik.trekright.filter;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.caverock.androidsvg.SVG;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.classes.SvgDecoder;
import com.beltevik.trekright.helpers.classes.SvgLoadListener;
import com.beltevik.trekright.helpers.classes.SvgTranscoder;

import java.io.InputStream;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class SvgRecordItem extends RecordItem {
    public SvgRecordItem(@NonNull String id) {
        super(id);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecordHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();
        super.bindViewHolder(adapter, holder, position, payloads);

        // The request reads the URI as a stream, decodes it to an SVG with SvgDecoder and
        // transcodes it to a PictureDrawable; the placeholder shows while loading and on error,
        // and SvgLoadListener observes the result.
        GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> load =
                Glide.with(context)
                        .using(
                                Glide.buildStreamModelLoader(Uri.class, context),
                                InputStream.class)
                        .from(Uri.class)
                        .as(SVG.class)
                        .transcode(new SvgTranscoder(), PictureDrawable.class)
                        .sourceEncoder(new StreamEncoder())
                        .cacheDecoder(new FileToStreamDecoder<>(new SvgDecoder()))
                        .decoder(new SvgDecoder())
                        .placeholder(R.drawable.dataset_placeholder)
                        .error(R.drawable.dataset_placeholder)
                        .listener(new SvgLoadListener());

        // imageUrl must be set before binding, since Uri.parse throws on null.
        // DiskCacheStrategy.SOURCE stores the downloaded data, which cacheDecoder reads back
        // through the same SvgDecoder.
        Uri loadUri = Uri.parse(imageUrl);
        load.diskCacheStrategy(DiskCacheStrategy.SOURCE).load(loadUri).into(holder.pictureView.getFrontImageView());
    }
}
