package com.beltevik.trekright.filter;

import a.b.a.j.j.n;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.caverock.androidsvg.SVG;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.classes.SvgDecoder;
import com.beltevik.trekright.helpers.classes.SvgLoadListener;
import com.beltevik.trekright.helpers.classes.SvgTranscoder;

import java.io.InputStream;
import java.util.List;

public class SvgRecordItem extends RecordItem {
    public SvgRecordItem(@NonNull String id) {
        super(id);
    }

    @Override
    public void o(b.a.a.b_2 adapter, RecordHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();
        // The base bind runs first, so all text and buttons are set before the image load starts.
        super.o(adapter, holder, position, payloads);

        // The loader chain is rebuilt on every bind. It reads the Uri as an InputStream, decodes
        // it with SvgDecoder and turns the SVG into a PictureDrawable with SvgTranscoder.
        a.b.a.a_2 load =
                a.b.a.c_2.m(context)
                        .u(
                                a.b.a.c_2.d(Uri.class, context),
                                InputStream.class)
                        .c(Uri.class)
                        .a(SVG.class)
                        .w(new SvgTranscoder(), PictureDrawable.class)
                        .t(new n())
                        .e(new a.b.a.j.k.f.c_2<>(new SvgDecoder()))
                        .g(new SvgDecoder())
                        .q(R.drawable.dataset_placeholder)
                        .i(R.drawable.dataset_placeholder)
                        .m(new SvgLoadListener());

        // Uri.parse throws on null, so setImageUrl must be called before this item is bound.
        Uri loadUri = Uri.parse(imageUrl);
        load.h(a.b.a.j.i.b_2.SOURCE).n(loadUri).k(holder.pictureView.getFrontImageView());
    }
}
