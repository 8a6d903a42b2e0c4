/*
 * Shows the highlighted attributes of its referenceItem as an icon strip capped at the view's
 * measured width. The drawable is rebuilt on every measure pass, so referenceItem must be set
 * before layout for the strip to appear.
 */
package com.beltevik.trekright.UseCases.Attributes;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.beltevik.trekright.helpers.DisplayDensity;
import com.beltevik.trekright.models.pedia.AttributeReference;
import com.beltevik.trekright.models.pedia.ReferenceItem;

import java.util.List;

public class AttributesImageInListingView extends AppCompatImageView {

    int iconSize;
    public ReferenceItem referenceItem;

    public AttributesImageInListingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.iconSize = DisplayDensity.dpToPx(context, 34);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With no item, or with no highlighted attributes, the image is cleared instead of keeping
        // a drawable from an earlier item.
        if (referenceItem == null) {
            this.setImageDrawable(null);
            return;
        }

        List<AttributeReference> aft = referenceItem.getAttributesHighlightedInCategory();
        if (aft.size() > 0) {
            // The width measured by super.onMeasure caps how many icons the strip draws.
            this.setImageDrawable(new AttributeIconStrip(this.getContext(), aft, this.getMeasuredWidth()));
        } else {
            this.setImageDrawable(null);
        }

    }
}
