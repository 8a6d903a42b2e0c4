package com.beltevik.trekright.helpers.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.ColorHelper;
import com.beltevik.trekright.helpers.DisplayDensity;

/**
 * Map marker of an item: the named icon on a disc in the item's colour, sized by the zoom level
 * (16dp below zoom 12, 24dp below zoom 15, 32dp from there on).
 */
public class LeveledIconDrawable extends IconDrawable {

    public LeveledIconDrawable(Context context, int zoomLevel, String iconName, @ColorInt int color, boolean outlined) {
        super(color, ColorHelper.getColor(context, R.color.ColMajorIconForeground),
                DrawableLoader.loadDrawable(context, iconName), null, outlined,
                DisplayDensity.dpToPx(context, zoomLevel < 12 ? 16.0F : (zoomLevel < 15 ? 24.0F : 32.0F)), 0.6f);
    }

    /**
     * The marker, with its bounds set to its size.
     */
    public Drawable build() {
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
        return this;
    }

    public static Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
