/*
 * Builds list row views by inflating a row layout and filling its title, value and icon views.
 * Null text becomes an empty string, and a null picture in the flag and reference rows becomes a
 * transparent image. Icons for group and reference rows come through the static cache, so repeated
 * rows share one drawable per key, while createFlagRowFromName builds a fresh icon on each call.
 * Reference and two-image rows also set their background and text colours from colour resources;
 * flag rows set only a background.
 */
package com.beltevik.trekright.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.Attributes.AttributesImageInListingView;
import com.beltevik.trekright.helpers.drawable.CircleIconDrawable;
import com.beltevik.trekright.helpers.drawable.DrawableLoader;
import com.beltevik.trekright.models.pedia.ReferenceItem;

/**
 * Shared cache of circle icons for list rows, keyed by picture name (plus background colour where one is given) and holding
 * at most 10 entries; the least recently used entry is dropped first.
 */
public class ListRowBuilder {

    /**
     * Static and shared by every builder call. The limit counts entries, not bytes, because sizeOf
     * is not overridden, so one cached drawable can sit in several ImageViews at once.
     */
    private static LruCache<String, CircleIconDrawable> drawableCache = new LruCache<String, CircleIconDrawable>(10);

    /**
     * A null drawable gives a transparent icon instead of leaving the layout's own image. The backgroundColor
     * argument is not read here.
     */
    public static View createFlagRow(Context context, ViewGroup parent, Drawable d, int backgroundColor) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false, so parent only supplies layout params and the caller
        // adds the view itself.
        View v = vi.inflate(R.layout.row_flag_layout, parent, false);

        ImageView imageCountryFlag = (ImageView) v.findViewById(R.id.icon);
        if (d != null) {
            imageCountryFlag.setImageDrawable(d);
        } else {
            imageCountryFlag.setImageResource(android.R.color.transparent);
        }
        v.setBackgroundColor(ColorHelper.getColor(context, R.color.ColGridBackground));
        return v;
    }

    /**
     * Unlike the cached paths, builds a new CircleIconDrawable from resName and backgroundColor on
     * every call. The row background comes from ColBaseLayerBackground.
     */
    public static View createFlagRowFromName(Context context, ViewGroup parent, String resName, int backgroundColor) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(
             Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.row_flag_layout, parent, false);

        ImageView imageCountryFlag = (ImageView) v.findViewById(R.id.icon);
        if (resName != null) {
            imageCountryFlag.setImageDrawable(new CircleIconDrawable(context, resName, backgroundColor));
        } else {
            imageCountryFlag.setImageResource(android.R.color.transparent);
        }
        v.setBackgroundColor(ColorHelper.getColor(context, R.color.ColBaseLayerBackground));
        return v;
    }

    /**
     * The caller supplies the inflater. iconName must be non-null because it becomes a LruCache
     * key, and LruCache rejects null keys.
     */
    public static View createGroupTypeRow(Context context, LayoutInflater vi, ViewGroup parent, String text, String value, String iconName) {
        View v = vi.inflate(R.layout.row_group_type_img_text_layout, parent, false);

        TextView textView = (TextView) v.findViewById(R.id.title);
        if (text != null) {
            textView.setText(text);
        } else {
            textView.setText("");
        }

        TextView textViewValue = (TextView) v.findViewById(R.id.value);
        if (value != null) {
            textViewValue.setText(value);
        } else {
            textViewValue.setText("");
        }

        ImageView imageCategory = (ImageView) v.findViewById(R.id.icon);
        // Icons here come from the cache path without a background colour. Entries cached by
        // getCachedImageWithBackground are kept under separate keys.
        imageCategory.setImageDrawable(getCachedImage(context, iconName));
        return v;
    }

    public static View createReferenceRow(Context context, ViewGroup parent, String title, String text, String picture,
                                          int backgroundColor, String pictureControl, int color, Drawable overlay, ReferenceItem ref) {

        LayoutInflater vi = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.row_reference, parent, false);

        TextView textName = v.findViewById(R.id.text);
        TextView textDescription = v.findViewById(R.id.secondLine);
        ImageView imageCategory = v.findViewById(R.id.icon);
        AttributesImageInListingView imageAttributes = v.findViewById(R.id.imageAttributes);

        imageAttributes.referenceItem = ref;
        textName.setText(title);
        textDescription.setText(text);
        imageAttributes.setImageDrawable(overlay);

        if (picture != null) {
            // Each picture and backgroundColor pair is cached separately.
            imageCategory.setImageDrawable(getCachedImageWithBackground(context, picture, backgroundColor));
        } else {
            imageCategory.setImageResource(android.R.color.transparent);
        }

        ImageView imageControl = (ImageView) v.findViewById(R.id.imageControl);
        // The control icon is loaded on each call, not cached, and tinted with color through a
        // colour filter.
        if (pictureControl != null) {
            imageControl.setImageDrawable(DrawableLoader.loadDrawable(context,pictureControl));
            imageControl.setColorFilter(color);
        } else {
            imageControl.setImageResource(android.R.color.transparent);
        }

        Resources resources = context.getResources();
        // Colours are read with Resources.getColor without a theme, whereas the flag rows go
        // through ColorHelper.
        v.setBackgroundColor(resources.getColor(R.color.ColListingBackground));
        textName.setTextColor(resources.getColor(R.color.ColListingText));
        textDescription.setTextColor(resources.getColor(R.color.ColListingText));
        return v;
    }
    /**
     * picture must be non-null, since it is used as the cache key.
     */
    public static View createGroupSimpleRow(Context context, LayoutInflater vi, ViewGroup parent, String title, String picture) {
        View v = vi.inflate(R.layout.row_group_simple_layout, parent, false);

        TextView textName = (TextView) v.findViewById(R.id.title);
        if (title != null) {
            textName.setText(title);
        } else {
            textName.setText("");
        }

        ImageView imageCategory = (ImageView) v.findViewById(R.id.icon);
        imageCategory.setImageDrawable(getCachedImage(context, picture));
        return v;
    }

    /**
     * The left icon is cached without a background and the right one with backgroundColor, so one
     * picture name can fill two cache entries. Neither picture is checked for null here.
     */
    public static View createGroupTwoImagesRow(Context context, LayoutInflater vi, ViewGroup parent, String title, String pictureLeft, String pictureRight, int backgroundColor) {
        View v = vi.inflate(R.layout.row_group_two_images_layout, parent, false);

        TextView textName = (TextView) v.findViewById(R.id.title);
        if (title != null) {
            textName.setText(title);
        } else {
            textName.setText("");
        }

        ImageView imageCategory = (ImageView) v.findViewById(R.id.icon);
        imageCategory.setImageDrawable(getCachedImage(context, pictureLeft));

        ImageView imageCountryFlag = (ImageView) v.findViewById(R.id.imageFlag);
        imageCountryFlag.setImageDrawable(getCachedImageWithBackground(context, pictureRight, backgroundColor));

        Resources resources = context.getResources();
        v.setBackgroundColor(resources.getColor(R.color.ColListingBackground));
        textName.setTextColor(resources.getColor(R.color.ColListingText));
        return v;
    }

    /**
     * Looks up the shared cache. picture must be non-null. On a miss it builds and stores a
     * drawable without a background colour.
     */
    public static CircleIconDrawable getCachedImage(Context context, String picture) {
        // A hit counts as a use, so it moves the entry to most recently used and delays its
        // eviction.
        CircleIconDrawable d = drawableCache.get(picture);
        if (d == null) {
            d = new CircleIconDrawable(context, picture);
            drawableCache.put(picture, d);
        }
        return d;
    }

    /**
     * Uses the same cache as getCachedImage, keyed by picture and backgroundColor so each colour gets its
     * own entry.
     */
    public static CircleIconDrawable getCachedImageWithBackground(Context context, String picture, int backgroundColor) {
        // For picture "trail" and backgroundColor 0xFF000000 (-16777216 as an int) the key is
        // "trail|-16777216", while getCachedImage stores the same picture under plain "trail".
        String key = picture + "|" + backgroundColor;
        CircleIconDrawable d = drawableCache.get(key);
        if (d == null) {
            d = new CircleIconDrawable(context, picture, backgroundColor);
            drawableCache.put(key, d);
        }
        return d;
    }
}
