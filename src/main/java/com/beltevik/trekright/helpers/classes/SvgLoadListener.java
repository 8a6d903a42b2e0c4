package com.beltevik.trekright.helpers.classes;

import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Puts the target's ImageView on a software layer. Hardware-accelerated canvases could not draw a
 * Picture before API level 23.
 */
public class SvgLoadListener implements a.b.a.n.d<Uri, PictureDrawable> {
    @Override
    public boolean b(Exception e, Uri model, a.b.a.n.h.j<PictureDrawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean a(PictureDrawable resource, Uri model, a.b.a.n.h.j<PictureDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        ((ImageView)((a.b.a.n.h.e)target).c()).setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        return false;
    }
}
