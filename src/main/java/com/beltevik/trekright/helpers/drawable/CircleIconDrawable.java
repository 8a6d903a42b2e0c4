/*
 * Paints a round badge: a lightened outer ring, a disc in the background colour inside it, and a
 * named drawable resource tinted to the foreground colour and centred on top. Both constructors
 * look the resource up by name and decode it as a raster image. When that yields nothing, they
 * rasterize it as a Drawable instead, then scale the result so that one side is 32dp in pixels.
 * The finished bitmap is kept in iconBitmap and read only by draw, which sizes the circles from
 * the canvas because both constructors set fixedWidth and fixedHeight to -1.
 */
package com.beltevik.trekright.helpers.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatDrawableManager;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.Attributes.IntensityIcon;
import com.beltevik.trekright.helpers.DisplayDensity;

import java.io.IOException;
import java.io.InputStream;

public class CircleIconDrawable extends Drawable {

    /**
     * Reused by every draw call; its colour is set again before each circle.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    @ColorInt
    private final int backgroundColor;

    @ColorInt
    private final int foregroundColor;

    /**
     * Null when the name is null, no drawable resource has that name, or neither decoding path
     * produced a bitmap; draw then paints only the circles.
     */
    @Nullable
    private final Bitmap iconBitmap;

    /**
     * Uses the given background colour. A Drawable fallback is rasterized at its intrinsic size,
     * because 48 tells drawableToBitmap not to scale, and is then rescaled below like a decoded
     * image.
     */
    public CircleIconDrawable(Context context, String icon, @ColorInt int backgroundColor) {
        this.foregroundColor = context.getResources().getColor(R.color.ColMajorIconForeground);
        this.backgroundColor = backgroundColor;

        int resId = 0;

        this.fixedWidth = -1;
        this.fixedHeight = -1;

        Resources res = context.getResources();
        // getIdentifier returns 0 for an unknown name, and a null name leaves resId at 0, so both
        // cases end in a badge without an icon.
        if (icon != null) resId = res.getIdentifier(icon, "drawable", context.getPackageName());
        if (resId == 0) {
            iconBitmap = null;
            return;
        }

        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bm = null;

        if (is != null) {
            // decodeStream returns null for resources that are not raster images, such as vector
            // XML, which sends them to the fallback below.
            bm = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }

        if (bm == null) {
            Drawable d = AppCompatDrawableManager.get().getDrawable(context, resId);
            if (d != null) {
                bm = drawableToBitmap(d, 48);
            }
        }

        int size = DisplayDensity.dpToPx(context, 32.0F);


        // The larger side is set to size and the other follows the aspect ratio; square bitmaps
        // take the else branch. Example: a 96x48 bitmap with size 64 has ratio 2 and becomes
        // 64x32, while a 48x96 bitmap becomes 32x64.
        if (bm != null && bm.getWidth() > 0 && bm.getHeight() > 0) {
            int neww, newh;
            float ratio = (float)bm.getWidth() / bm.getHeight();
            if (bm.getWidth() > bm.getHeight()) {
                neww = size;
                newh = (int)(neww / ratio);
            } else {
                newh = size;
                neww = (int)(newh * ratio);
            }
            bm = Bitmap.createScaledBitmap(bm, neww, newh, true);
        }
        iconBitmap = bm;
    }

    /**
     * -1 means draw takes the size from the canvas.
     */
    private final int fixedWidth;
    private final int fixedHeight;

    /**
     * Same as the other constructor, but the background colour comes from resources, and large
     * Drawable fallbacks are enlarged instead of rescaled.
     */
    public CircleIconDrawable(Context context, String icon) {
        this.foregroundColor = context.getResources().getColor(R.color.ColMajorIconForeground);
        this.backgroundColor = context.getResources().getColor(R.color.ColMajorIconBackground);

        int resId = 0;

        this.fixedWidth = -1;
        this.fixedHeight = -1;

        Resources res = context.getResources();
        if (icon != null) resId = res.getIdentifier(icon, "drawable", context.getPackageName());
        if (resId == 0) {
            iconBitmap = null;
            return;
        }

        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bm = null;
        int size = DisplayDensity.dpToPx(context, 32.0F);
        boolean autoScale = false;

        if (is != null) {
            bm = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }

        if (bm == null) {
            Drawable d = AppCompatDrawableManager.get().getDrawable(context, resId);
            if (d != null) {
                // Drawables wider or taller than 100 get a 1.7 times larger target; the compound
                // assignment truncates, so 64 becomes 108. drawableToBitmap then matches their
                // smaller side to size, and autoScale skips the rescale below.
                if (d.getIntrinsicWidth() > 100 || d.getIntrinsicHeight() > 100) {
                    size *= 1.7;
                    autoScale = true;
                }
                // Passing size instead of 48 makes drawableToBitmap scale, unless size itself
                // equals 48.
                bm = drawableToBitmap(d, size);
            }
        }

        if (!autoScale && bm != null && bm.getWidth() > 0 && bm.getHeight() > 0) {
            int neww, newh;
            float ratio = (float)bm.getWidth() / bm.getHeight();
            if (bm.getWidth() > bm.getHeight()) {
                neww = size;
                newh = (int)(neww / ratio);
            } else {
                newh = size;
                neww = (int)(newh * ratio);
            }
            bm = Bitmap.createScaledBitmap(bm, neww, newh, true);
        }
        iconBitmap = bm;
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is; any other drawable is drawn onto a new
     * ARGB_8888 bitmap. A minPixels of 48 keeps the intrinsic size, and any other value scales by
     * scaleFactor. A null drawable gives null.
     */
    public static Bitmap drawableToBitmap(@Nullable Drawable drawable, int minPixels) {

        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;

        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no intrinsic size,
        // so those take the 1x1 branch.
        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        } else {
            float scale = 1;
            if (minPixels != 48) {
                scale = scaleFactor(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), minPixels);
            }
            bitmap = Bitmap.createBitmap((int)(drawable.getIntrinsicWidth() * scale), (int)(drawable.getIntrinsicHeight() * scale), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Get the scalefactor to apply to the passed size
     * @param width image width to check
     * @param height image height to check
     * @param size size to compare
     * @return scale factor to apply to size to get match
     */
    public static float scaleFactor(int width, int height, int size) {
        // Divides size by the smaller side, so multiplying both sides by the result makes the
        // smaller one equal size. Example: width 200, height 100 and size 64 give 0.64, turning
        // 200x100 into 128x64. Equal sides divide by width.
        if (width == 0 && height == 0) return 1;
        if (width > height)
            return (float)size / (float)height;
        return (float)size / (float)width;
    }


    @Override
    public void draw(Canvas canvas) {
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);

        bounds.left = 0;
        bounds.top = 0;
        // Taking 4 pixels off the canvas size leaves a margin on the right and bottom only; the
        // circles are anchored at the top-left corner.
        bounds.right = (fixedWidth == -1) ? (canvas.getWidth() - 4) : fixedWidth;
        bounds.bottom = (fixedHeight == -1) ? (canvas.getHeight() - 4) : fixedHeight;

        // Example: a 100x100 canvas gives 96x96 bounds, centre (48,48), an outer radius of 48 and
        // an inner radius of about 43.6, leaving a ring about 4.4 pixels wide. Both radii come
        // from the width alone.
        final float cx = bounds.width() / 2;
        final float cy = bounds.height() / 2;

        // The lightened disc is painted first and the full-colour disc over it, so only its outer
        // ring stays visible.
        paint.setColor(IntensityIcon.lighten(backgroundColor, 0.5f));
        canvas.drawCircle(cx, cy, bounds.width() / 2, paint);

        paint.setColor(backgroundColor);
        canvas.drawCircle(cx, cy, (float)(bounds.width() / 2.2), paint);

        if (iconBitmap == null) return;

        float left, top;

        // An icon larger than bounds gets a negative offset and extends past the top-left corner.
        left = (bounds.width() - iconBitmap.getWidth()) / 2;
        top = (bounds.height() - iconBitmap.getHeight()) / 2;


        // Tinting: a bitmap filled with the foreground colour is masked with DST_IN, which keeps
        // it only where the icon is opaque, scaled by the icon's alpha. This gives a single-colour
        // silhouette, rebuilt on every draw.
        Bitmap mutableBitmap = Bitmap.createBitmap(iconBitmap.getWidth(), iconBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mutableBitmap.eraseColor(foregroundColor);

        Canvas c = new Canvas(mutableBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        c.drawBitmap(iconBitmap, 0, 0, paint);

        canvas.drawBitmap(mutableBitmap, left, top, new Paint());
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // The area around the circles stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
