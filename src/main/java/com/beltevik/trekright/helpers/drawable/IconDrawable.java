/*
 * Paints a round badge: a filled disc, an optional white ring, and on top either a tinted icon or
 * centred text, all scaled from the drawable's bounds. The public constructors turn colour
 * resources and icon names into values and pass them to the protected constructor, which
 * subclasses also call with their own sizes and scales. draw takes every measure from the current
 * bounds, so the badge needs bounds from setBounds, or from toBitmap, which sets them first.
 */
package com.beltevik.trekright.helpers.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.ColorHelper;
import com.beltevik.trekright.helpers.DisplayDensity;

/**
 * A round badge: a disc in the background colour with a named icon or a short text on it in the
 * foreground colour.
 */
public class IconDrawable extends Drawable {

    /**
     * One paint serves the disc, the ring and the text, so each step sets the style and colour it
     * needs before it draws.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @ColorInt
    private final int backgroundColor;
    @ColorInt
    private final int foregroundColor;
    @Nullable
    private final Drawable icon;
    @Nullable
    private final String text;
    private final boolean outlined;
    /** Intrinsic size in pixels, -1 to take the bounds given. */
    private final int size;
    /** Icon size as a part of the disc diameter. */
    private final float iconScale;

    /**
     * Size -1 means no intrinsic size, so the badge fills whatever bounds it is given; the icon
     * spans 60% of the diameter.
     */
    public IconDrawable(Context context, @ColorRes int backgroundRes, @ColorRes int foregroundRes, String iconName) {
        this(ColorHelper.getColor(context, backgroundRes), ColorHelper.getColor(context, foregroundRes),
                DrawableLoader.loadDrawable(context, iconName), null, false, -1, 0.6f);
    }

    /**
     * A badge with a short text, such as a number; an empty text gives a plain disc.
     */
    public IconDrawable(Context context, String text, @ColorRes int backgroundRes, @ColorRes int foregroundRes) {
        this(ColorHelper.getColor(context, backgroundRes), ColorHelper.getColor(context, foregroundRes),
                null, text, false, -1, 0.6f);
    }

    /**
     * The named icon on a 32dp disc in the default icon colours; outlined adds a white ring.
     */
    public IconDrawable(Context context, String iconName, boolean outlined) {
        this(ColorHelper.getColor(context, R.color.ColMajorIconBackground),
                ColorHelper.getColor(context, R.color.ColMajorIconForeground),
                DrawableLoader.loadDrawable(context, iconName), null, outlined,
                DisplayDensity.dpToPx(context, 32.0F), 0.6f);
    }

    protected IconDrawable(@ColorInt int backgroundColor, @ColorInt int foregroundColor, @Nullable Drawable icon,
                           @Nullable String text, boolean outlined, int size, float iconScale) {
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;
        this.text = text;
        this.outlined = outlined;
        this.size = size;
        this.iconScale = iconScale;
        // mutate gives this drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource. SRC_IN keeps the icon's shape and fills it with the
        // foreground colour.
        if (icon != null) {
            icon = icon.mutate();
            icon.setColorFilter(new PorterDuffColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN));
        }
        this.icon = icon;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Example: bounds of 100 by 80 give radius 40 and centre (50, 40).
        float radius = Math.min(b.width(), b.height()) / 2f;
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();

        paint.setStyle(Paint.Style.FILL);
        // A fully transparent background skips the disc and leaves only the icon or the text.
        if (Color.alpha(backgroundColor) != 0) {
            paint.setColor(backgroundColor);
            canvas.drawCircle(cx, cy, radius, paint);
        }
        if (outlined) {
            // The stroke is centred on the circle's path, so drawing at radius minus half the
            // stroke keeps the ring inside the disc: radius 40 gives a 5 px stroke on a 37.5 px
            // circle, covering 35 to 40.
            float stroke = radius / 8f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius - stroke / 2f, paint);
            paint.setStyle(Paint.Style.FILL);
        }

        if (icon != null) {
            // With radius 40 and scale 0.6, half is 24, so in the example bounds the icon covers
            // 26 to 74 across and 16 to 64 down.
            int half = (int) (radius * iconScale);
            icon.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            icon.draw(canvas);
        } else if (text != null && text.length() > 0) {
            paint.setColor(foregroundColor);
            paint.setTextSize(radius);
            paint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative, so subtracting the mean of ascent and descent moves the baseline
            // down until the glyphs are centred on cy.
            canvas.drawText(text, cx, cy - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    /**
     * Returning -1 tells callers the drawable has no intrinsic size.
     */
    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    /**
     * Renders the badge at its intrinsic size (48 px when it has none).
     */
    public Bitmap toBitmap() {
        int side = size > 0 ? size : 48;
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        // Afterwards the drawable's bounds stay at the bitmap size.
        setBounds(0, 0, side, side);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter go only to the shared paint; the icon draws with its own paint
        // and does not take them.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
