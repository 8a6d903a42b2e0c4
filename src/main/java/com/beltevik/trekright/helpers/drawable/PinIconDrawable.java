package com.beltevik.trekright.helpers.drawable;

import android.content.Context;

/**
 * Map pin of a stage point: the named icon on a disc in the default icon colours.
 */
public class PinIconDrawable extends IconDrawable {

    public PinIconDrawable(Context context, String iconName, boolean outlined) {
        super(context, iconName, outlined);
    }
}
