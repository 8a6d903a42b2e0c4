package com.beltevik.trekright.helpers.drawable;

import android.content.Context;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.ColorHelper;
import com.beltevik.trekright.helpers.DisplayDensity;

/**
 * Map pin of a stage point: its label (the stage number) on a 32dp disc in the default icon colours.
 */
public class PinIconDrawable extends IconDrawable {

    public PinIconDrawable(Context context, String label, boolean outlined) {
        super(ColorHelper.getColor(context, R.color.ColMajorIconBackground),
                ColorHelper.getColor(context, R.color.ColMajorIconForeground),
                null, label, outlined, DisplayDensity.dpToPx(context, 32.0F), 0.6f);
    }
}
