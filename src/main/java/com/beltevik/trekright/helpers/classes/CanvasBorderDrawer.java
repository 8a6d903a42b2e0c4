/*
 * Draws an open rectangular outline (left side, bottom and right side, with no top edge) onto an
 * Android Canvas. The outline is defined in a reference space as wide as the target rectangle and
 * 14 units tall. fitRect places that space inside the target by the chosen ScaleMode, and the
 * canvas is translated and scaled to match, so the stroke width scales with it. The canvas state
 * is saved first and restored last, so callers get their transform back unchanged.
 */
package com.beltevik.trekright.helpers.classes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class CanvasBorderDrawer {

    public enum ScaleMode {
        AspectFit,
        AspectFill,
        Stretch,
        Center
    }

    /**
     * Shared by every draw call, so changing it affects all borders drawn afterwards.
     */
    static public int strokeColor = Color.BLACK;

    static public void drawBorder(Canvas context) {
        // Fits to the whole canvas with AspectFit; on a canvas taller than 14 units the width
        // ratio of 1 is the smaller one, so the border spans the full width and is centred
        // vertically.
        drawBorderInRect(context, new RectF(0, 0, context.getWidth(), context.getHeight()), ScaleMode.AspectFit);
    }

    static public void drawBorderInRect(Canvas context, RectF drawRect, ScaleMode scaleMode) {

        context.save();

        Float width = drawRect.width();
        Float initialHeight = 14.0F;

        // Example: a 200x7 target gives ratios 1 and 0.5; AspectFit takes 0.5, so the fitted rect
        // is 100x7 centred at (100, 3.5), which is (50, 0, 150, 7).
        final RectF fittedRect = fitRect(scaleMode, new RectF(0,0, width, initialHeight), drawRect);

        RectF imageBounds = new RectF(0, 0, width, initialHeight);

        PointF translateCompensate = new PointF(fittedRect.left, fittedRect.top);
        context.translate(translateCompensate.x, translateCompensate.y);
        // Maps the reference space onto the fitted rect; in the example above this translates by
        // (50, 0) and scales by 0.5 on both axes.
        context.scale(fittedRect.width() / width, fittedRect.height() / initialHeight);


        // Inset by 1 on the left and 2 at top and bottom, so in reference units the outline runs
        // from (1, 2) to (width, 12).
        RectF drawBorderRect = new RectF(imageBounds.left + 1, imageBounds.top + 2,
                imageBounds.right, imageBounds.bottom - 2);

        //Polygon
        Path path = new Path();
        // The path is left open: it goes down the left side, along the bottom and up the right
        // side, so no top edge is drawn.
        path.moveTo(drawBorderRect.left, drawBorderRect.top);
        path.lineTo(drawBorderRect.left, drawBorderRect.bottom);
        path.lineTo(drawBorderRect.right, drawBorderRect.bottom);
        path.lineTo(drawBorderRect.right, drawBorderRect.top);

        // draw the path using the paint below
        Paint paint = new Paint();
        paint.setStrokeWidth(1.5F);
        paint.setStrokeMiter(10);

        context.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        context.drawPath(path, paint);
        context.restore();

        context.restore();
    }

    /**
     * Returns drawRect itself for Stretch; otherwise returns imageRect's size times the mode's
     * scale, centred on drawRect's centre. When imageRect already equals drawRect it is returned
     * unchanged.
     */
    static public RectF fitRect(ScaleMode scaleMode, RectF imageRect, RectF drawRect) {
        if (!imageRect.equals(drawRect) && drawRect != null) {
            float cx = drawRect.centerX();
            float cy = drawRect.centerY();
            float scale;
            if (scaleMode == ScaleMode.Stretch) {
                imageRect = drawRect;
            } else {
                PointF diff = new PointF(); //xy difference
                // Per-axis ratios of target to source size; AspectFill takes the larger so the
                // result covers drawRect, AspectFit the smaller so it fits inside, and Center
                // keeps the source size.
                diff.x = Math.abs(drawRect.width() / imageRect.width());
                diff.y = Math.abs(drawRect.height() / imageRect.height());

                switch (scaleMode) {
                    case AspectFill:
                        scale = Math.max(diff.x, diff.y);
                        break;
                    case AspectFit:
                        scale = Math.min(diff.x, diff.y);
                        break;
                    case Center:
                        scale = 1f;
                        break;
                    default:
                        scale = 0f;
                }

                PointF newSize = new PointF(Math.abs(imageRect.width() * scale),
                        Math.abs(imageRect.height() * scale));
                // Starts as a zero-size rect at the centre; the negative insets grow it by half
                // the new size on each side.
                imageRect = new RectF(cx, cy, cx, cy);
                imageRect.inset(-newSize.x / 2, -newSize.y / 2);
            }
        }
        return imageRect;
    }
}
