/*
 * Renders an SVG file from disk into an ARGB_8888 bitmap sized by the document's width and height,
 * rounded to whole pixels, and shows it in the given ImageView. A missing file or a parse error
 * leaves the view unchanged and prints the error, and the stream is closed in every case.
 */
package com.beltevik.trekright.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SvgImageLoader {
    public static void loadSvgFile(Context context, String filePath, ImageView target) {
        File file = new File(filePath);
        if (!file.exists()) return;
        FileInputStream fis = null;
        SVG r = null;
        try {
            fis = new FileInputStream(file);
            r = SVG.getFromInputStream(fis);
            // A document width of -1 skips rendering entirely, so the view keeps whatever it
            // showed before.
            if (r.getDocumentWidth() != -1) {
                Integer width = Math.round(r.getDocumentWidth());
                Integer height = Math.round(r.getDocumentHeight());

                Bitmap newBM = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas bmcanvas = new Canvas(newBM);

                // Render our document onto our canvas
                r.renderToCanvas(bmcanvas);

                // This sets the view's drawable, so the method has to run on the UI thread.
                target.setImageDrawable(new BitmapDrawable(context.getResources(), newBM));
            }
        } catch (SVGParseException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
