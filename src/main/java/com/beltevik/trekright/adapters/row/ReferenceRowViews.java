/*
 * Static builders for list rows showing attribute references, flags and reference items. Each one
 * works out colours and image names and hands them to ListRowBuilder, which creates the actual
 * view. They keep no state, and ReferenceItemAdapter calls referenceItemView once per row.
 */
package com.beltevik.trekright.adapters.row;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.Attributes.IntensityIcon;
import com.beltevik.trekright.helpers.ColorHelper;
import com.beltevik.trekright.helpers.ListRowBuilder;
import com.beltevik.trekright.helpers.LongUtils;
import com.beltevik.trekright.models.pedia.AttributeReference;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.pedia.Type;
import com.beltevik.trekright.models.userdata.Flag;

public class ReferenceRowViews
{
    public static View attributeView(Context context,
                                     AttributeReference ref,
                                     ViewGroup parent)
    {
        // The icon size and the fixed ARGB background are passed unchanged to IntensityIcon and
        // ListRowBuilder.
        int size = 46;
        int blogo1 = 0xFFFF0000;
        IntensityIcon flag = new IntensityIcon(context, ref, size);
        return ListRowBuilder.createFlagRow(context, parent, flag, blogo1);
    }

    /**
     * The background is the flag's own colour string when one is set, otherwise the
     * ColExtraBackground_No1 resource; a null flagId never highlights, while a matching id
     * replaces that background with ColListingBackground.
     */
    public static View flagView(Context context,
                                Flag flag,
                                Long flagId,
                                ViewGroup parent)
    {
        int backgroundcolor;

        if (flag.getColor() != null)
        {
            backgroundcolor = ColorHelper.parseColor(context, flag.getColor());
        }
        else
        {
            int col = R.color.ColExtraBackground_No1;
            backgroundcolor = ColorHelper.getColor(context, col);
        }

        String flagimage = flag.getImage();
        View view = ListRowBuilder.createFlagRowFromName(context, parent, flagimage, backgroundcolor);
        if (flagId != null)
        {
            // Compares the ids through LongUtils rather than with == on the boxed Long values.
            if (LongUtils.areEqual(flag.getId(), flagId))
            {
                int bgcol = ColorHelper.getColor(context, R.color.ColListingBackground);
                view.setBackgroundColor(bgcol);
            }
        }

        return view;
    }

    /**
     * Every value starts with a default, so a null item still gives a row with an empty name and
     * subtitle, the ColGridIcon name colour, no images and the default flag background.
     */
    public static View referenceItemView(Context context,
                                         ReferenceItem item,
                                         ViewGroup parent)
    {

        String name = "";
        int nameColor = context.getResources().getColor(R.color.ColGridIcon);
        String subTitle = "";
        String typeImage = null;
        String flagImage = null;
        int flagBgColor = ColorHelper.getColor(context, R.color.ColExtraBackground_No1);

        if (item != null)
        {
            name = item.getName() != null ? item.getName() : "";

            subTitle = "";
            if (item.getContext() != null)
            {
                subTitle = item.getContext();
            }

            // The type's image wins; the category image is used only when the item has no type.
            Type type = item.getType();
            if (type != null)
            {
                typeImage = type.getImage();
            }
            else
            {
                typeImage = item.getCategory().getImage();
            }

            // The name colour changes only when the item has a type that carries a colour string;
            // otherwise ColGridIcon stays.
            if (type != null)
            {
                String colorb = type.getColor();

                if (colorb != null)
                {
                    // Color.parseColor takes forms such as #RRGGBB and throws
                    // IllegalArgumentException on a malformed string; unlike flag colours, this
                    // one does not go through ColorHelper.
                    nameColor = Color.parseColor(colorb);
                }
            }

            // With no flag the row gets no flag image and keeps the default flag background.
            Flag flag = item.getFlag();
            if (flag != null)
            {
                flagImage = flag.getImage();
                if (flag.getColor() != null)
                {
                    flagBgColor = ColorHelper.parseColor(context, flag.getColor());
                }
            }
        }

        View view = ListRowBuilder.createReferenceRow(context,
                parent,
                name,
                subTitle,
                typeImage,
                nameColor,
                flagImage,
                flagBgColor,
                null,
                item);

        return view;
    }
}
