/*
 * Glide transcoder that turns a parsed SVG into a PictureDrawable by recording its drawing
 * commands into a Picture.
 */
package com.beltevik.trekright.helpers.classes;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

public class SvgTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {
    @Override
    public String getId() {
        return "ID";
    }

    @Override
    public Resource<PictureDrawable> transcode(Resource<SVG> toTranscode) {
        SVG svg = toTranscode.get();
        // AndroidSVG reports -1 when the document declares no usable width; in that case
        // renderToPicture chooses the picture size itself.
        if (svg.getDocumentWidth() != -1) {

            // Sizes are rounded to whole pixels, so a 24.6 x 17.4 document is recorded at 25 x 17.
            Integer width = Math.round(svg.getDocumentWidth());
            Integer height = Math.round(svg.getDocumentHeight());
            Picture picture  = new Picture();
            // Rendering into the recording canvas stores the commands, and endRecording must come
            // before the Picture is drawn.
            svg.renderToCanvas(picture.beginRecording(width, height));
            picture.endRecording();
            PictureDrawable drawable = new PictureDrawable(picture);
            return new SimpleResource<PictureDrawable>(drawable);
        } else {
            Picture picture = svg.renderToPicture();
            PictureDrawable drawable = new PictureDrawable(picture);
            return new SimpleResource<PictureDrawable>(drawable);
        }
    }
}
