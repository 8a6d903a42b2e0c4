/*
 * Turns the current section's extra-info text into display HTML, replacing each embedded actions
 * tag with icon links for that reference item. toString reads the text from RouteTracker, and
 * linkifyReferences finds the tags and loads each item. buildIconHtml then rasterizes and tints
 * each icon and inlines it as a base64 PNG, using the stored context for colors and drawables.
 */
package com.beltevik.trekright.trail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.ColorHelper;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.drawable.DrawableLoader;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.pedia.ReferenceItem;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReferenceTextFormatter {

    Context context;

    public ReferenceTextFormatter(Context context) {

        this.context = context;
    }

    /**
     * Returns formatted HTML, not a description of the object. RouteTracker.currentSection must be
     * set, and missing info text formats as an empty string.
     */
    @Override
    public String toString() {
        String items = RouteTracker.currentSection.getMoreInfo();

        if (items == null) {
            items = "";
        }

        String links = linkifyReferences(items);

        return links;
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is, and other drawables are drawn onto a bitmap
     * of their intrinsic size. A null drawable gives a blank 1x1 bitmap, and a drawable with no
     * intrinsic size is squeezed into 1x1.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {

        Bitmap bitmap = null;

        if (drawable == null) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap 1 to width and height
        }

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap 1 to width and height
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888); // Create bitmap with drawable height and width
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    // Paints the bitmap's opaque pixels in the given color
    private static Bitmap tintBitmap(Bitmap sourceBitmap, int color) {
        // SRC_IN keeps each pixel's alpha and replaces its color, so soft edges survive. The
        // tinted copy is a new bitmap and the source is not modified.
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return resultBitmap;
    }

    /**
     * Produces an img tag holding the named icon, tinted with the color resource and PNG-encoded.
     * PNG ignores the quality value. The image is base64-embedded in a data URI and displayed 30px
     * high.
     */
    private String buildIconHtml(String iconName, int resID) {
        int iconColor = ColorHelper.getColor(this.context, resID);
        Bitmap bmp = drawableToBitmap(DrawableLoader.loadDrawable(this.context, iconName));
        Bitmap newbitmap = tintBitmap(bmp, iconColor);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        newbitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return "<img style=\"padding: 5px;width:auto; height:30px; \" src=\"data:image/jpg;base64," + encoded + "\"/>";
    }


    private String linkifyReferences(String txt) {
        // Matches an empty actions tag with a numeric id plus any newlines right after it, so
        // those line breaks are removed together with the tag.
        Pattern p = Pattern.compile("<actions id=\"(\\d+)\"><\\/actions>(\\n)*");
        Matcher m = p.matcher(txt);
        StringBuffer sb = new StringBuffer();

        while (m.find()) {

            long refId = Long.parseLong(m.group(1));
            ReferenceItem ri = ReferenceItemHelper.loadItem(refId);
            // The unknown item's tag stays in the output, because the next appendReplacement or
            // appendTail copies everything from the last append position onward.
            if (ri == null) {
                continue;
            }

            StringBuilder indicators = new StringBuilder();

            // The backslash before the id in the format string is consumed later by
            // appendReplacement's escape handling. For id 42 the link target refcomment:\42
            // therefore comes out as refcomment:42, and the other two links work the same way.
            if (ri.getNotesCount() > 0) {
                indicators.append(String.format("<a href=\"refcomment:\\%d\">%s</a>", ri.getId(), this.buildIconHtml("comments", R.color.ColExtraBackground_No1)));
            }
            if (ri.getFavorited()) {
                indicators.append(String.format("<a href=\"reffav:\\%d\">%s</a>", ri.getId(), this.buildIconHtml("heart", R.color.ColTrekLineRoute)));
            }
            if (ri.getFlag() != null) {
                indicators.append(String.format("<a href=\"refflag:\\%d\">%s</a>", ri.getId(), this.buildIconHtml(ri.getFlag().getImage(), R.color.ColExtraIcon_No2)));
            }

            String replacement = indicators.toString();
            // With no indicators the tag is simply deleted; otherwise the icons begin on a new
            // line.
            if (replacement.length() > 0) {
                replacement = "<br>" + replacement;
            }

            m.appendReplacement(sb, replacement);
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
