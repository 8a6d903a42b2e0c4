/*
 * Glide request listener for SVG loads that switches the target ImageView to a software layer once
 * the PictureDrawable is ready, so the recorded Picture is drawn by the software renderer.
 */
package com.beltevik.trekright.helpers.classes;

import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class SvgLoadListener implements RequestListener<Uri, PictureDrawable> {
    @Override
    public boolean onException(Exception e, Uri model, Target<PictureDrawable> target, boolean isFirstResource) {
        // Returning false leaves error handling to Glide.
        return false;
    }

    @Override
    public boolean onResourceReady(PictureDrawable resource, Uri model, Target<PictureDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        ((ImageView)((ImageViewTarget)target).getView()).setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        // Returning false lets Glide go on to set the drawable on the target itself.
        return false;
    }
}
