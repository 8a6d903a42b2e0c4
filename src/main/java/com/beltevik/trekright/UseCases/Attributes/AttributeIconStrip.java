/*
 * Draws a horizontal row of attribute intensity icons as a single Drawable for use as an image.
 * The constructor renders an IntensityIcon for each reference into a bitmap of one item size and
 * fixes the strip's bounds from the reference count. draw then places the stored bitmaps left to
 * right and stops at maxWidth when that is positive.
 */
package com.beltevik.trekright.UseCases.Attributes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.DisplayDensity;
import com.beltevik.trekright.helpers.drawable.CircleIconDrawable;
import com.beltevik.trekright.models.pedia.AttributeReference;

import java.util.ArrayList;
import java.util.List;

public class AttributeIconStrip extends Drawable {
    private final Paint paint;
    private final RectF bounds;
    private final ArrayList<Bitmap> bitmaps;
    final int itemSize;
    final int spacing;
    /**
     * A value of zero or below turns off the width cut-off in draw.
     */
    int maxWidth = -1;
    int accentColor;

    public AttributeIconStrip(final Context context, final List<AttributeReference> attrefs, final int maxWidth) {
        super();
        this.itemSize   = DisplayDensity.dpToPx(context, 32);
        this.spacing    = DisplayDensity.dpToPx(context, 2);
        this.accentColor = context.getResources().getColor(R.color.material_color_red_900);
        this.maxWidth = maxWidth;

        // The width covers one item plus one spacing per reference, plus one pixel for the left
        // offset that draw uses. For example, 3 references with 32 px items and 2 px spacing give
        // bw = 96 + 6 + 1 = 103. It counts references, not the bitmaps that survive below.
        int bw = (attrefs.size() * this.itemSize) + (attrefs.size() * this.spacing) + 1;


        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.bounds = new RectF(
                0,
                0,
                bw,
                this.spacing*2 + this.itemSize
        );

        // The height is one item plus spacing above and below, which matches the vertical offset
        // of spacing used in draw.
        this.setBounds(new Rect(0,0,
                bw,
                this.itemSize + this.spacing*2
        ));

        this.bitmaps = new ArrayList<>();
        for(AttributeReference ar : attrefs) {
            // The icon is built at 32 dp, the same dp value used for itemSize.
            IntensityIcon ic = new IntensityIcon(context, ar, 32);
            Bitmap bitmap = CircleIconDrawable.drawableToBitmap(ic, this.itemSize);
            // References whose icon cannot be rendered are skipped, so bitmaps may hold fewer
            // entries than attrefs.
            if (bitmap == null) {
                continue;
            }

            this.bitmaps.add(bitmap);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        this.paint.setColor(Color.TRANSPARENT);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(2);

        canvas.drawRoundRect(
                bounds,
                0,
                0,
                this.paint
        );

        int i = 0;
        for (Bitmap b : bitmaps) {
            // i advances only for drawn icons. An icon ending exactly at maxWidth is still drawn.
            int itemX = i * this.itemSize + i * this.spacing + 1;
            // Stop once the next icon would not fit in the available width.
            if (maxWidth > 0 && itemX + this.itemSize > maxWidth) {
                // For example, with 32 px items, 2 px spacing and maxWidth 100, icons start at 1
                // and 35. The third would start at 69 and end at 101, so drawing stops after two.
                break;
            }

            canvas.drawBitmap(b, itemX, this.spacing, new Paint());
            i += 1;
        }
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        // With no rendered icons the strip reports zero height; otherwise it reports the fixed
        // bounds height.
        if (this.bitmaps.size() == 0) {
            return 0;
        }
        return (int) this.bounds.height();
    }
}
