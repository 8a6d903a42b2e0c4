/*
 * Draws one attribute as a round badge: a filled background circle, three 90-degree arcs that
 * light up by the attribute's intensity, and the attribute's image tinted with its colour in the
 * centre. The constructor resolves all colours and decodes or renders the image once, scaling it
 * where needed. draw then paints only from those fields. An unselected reference is shown dimmed:
 * its intensity is forced to zero and its tint becomes the inactive colour.
 */
package com.beltevik.trekright.UseCases.Attributes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatDrawableManager;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.DisplayDensity;
import com.beltevik.trekright.helpers.drawable.CircleIconDrawable;
import com.beltevik.trekright.models.pedia.AttributeReference;

import java.io.IOException;
import java.io.InputStream;

public class IntensityIcon extends Drawable  {
    private final int strokeWidth;
    /**
     * This is the side of the drawn badge in pixels; bounds adds padding on each side for the
     * intrinsic size.
     */
    private final int size;
    private final int radius;
    private final Paint paint;
    private final RectF bounds;
    private int activeColor;
    private int color;
    private final Bitmap icon;
    private final int backgroundColor;
    private final int inactiveColor;
    private int intensity;
    private boolean dimmed;

    /**
     * Blends each RGB channel towards white by the fraction by and keeps alpha, using
     * channel*(1-by)/255 + by scaled back to 0..255. For example, a channel of 100 with by 0.5
     * gives 100*0.5/255 + 0.5 ≈ 0.696, which times 255 is 177.5 and casts to 177. A by of 0 leaves
     * the colour unchanged and a by of 1 gives white.
     */
    public static int lighten(int color, float by) {
        int answerA = Color.alpha(color);
        int answerR = Color.red(color);
        float R2 = (float) answerR * (1-by)/255 + by;
        int answerG = Color.green(color);
        float G2 = (float) answerG * (1-by)/255 + by;
        int answerB = Color.blue(color);
        float B2 = (float) answerB * (1-by)/255 + by;
        return Color.argb(answerA, (int) (R2 * 255), (int) (G2 * 255), (int) (B2 * 255));
    }

    public IntensityIcon(final Context context, final AttributeReference attref, int size) {
        super();

        this.size = DisplayDensity.dpToPx(context, size);
        // The radius is size/2 in dp with integer division, so size 32 gives 16 dp and an odd size
        // loses half a dp.
        this.radius = DisplayDensity.dpToPx(context, size/2);
        this.strokeWidth = DisplayDensity.dpToPx(context, 3);
        int padding = DisplayDensity.dpToPx(context, 2);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The intrinsic bounds are the badge plus padding on both sides; for example, size 32 dp
        // gives a 36 dp square.
        this.bounds = new RectF(
                0,
                0,
                padding*2   + this.size,
                padding*2   + this.size
        );

        this.intensity = attref.getIntensity();
        this.dimmed = !attref.getSelected();

        // Unselected references light no arcs, whatever intensity they store.
        if (dimmed) {
            this.intensity = 0;
        }

        // With no attribute, color is set only by the dimmed branch below. It is read only to tint
        // an icon, and no icon is loaded in that case.
        if (attref.getAttribute() != null) {
            String cl = attref.getAttribute().getColor();
            if (cl != null) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so attribute colours must be in a form it accepts, such as #RRGGBB.
                this.color = Color.parseColor(cl);
            } else {
                this.color = context.getResources().getColor(R.color.ColGridIcon);
            }
        }

        // The narrative background colour, lightened halfway towards white, fills the badge
        // circle.
        backgroundColor = this.lighten(context.getResources().getColor(R.color.ColNarrativeBackground), 0.5f);
        inactiveColor = context.getResources().getColor(R.color.material_color_blue_grey_100);

        // This runs after the attribute colour is set, so it overrides that colour for unselected
        // references.
        if (dimmed) {
            this.color = inactiveColor;
        }

        // Levels 1 to 3 each get their own arc colour, and any other value, such as a negative one
        // or one above 3, falls to the default. draw uses activeColor only for arcs whose
        // threshold is reached.
        switch(this.intensity) {
            case 0:
                activeColor = context.getResources().getColor(R.color.ColGridBackground);
                break;
            case 1:
                activeColor = context.getResources().getColor(R.color.material_color_blue_600);
                break;
            case 2:
                activeColor = context.getResources().getColor(R.color.material_color_deep_orange_300);
                break;
            case 3:
                activeColor = context.getResources().getColor(R.color.material_color_green_600);
                break;
            default:
                activeColor = context.getResources().getColor(R.color.ColNarrativeTitle);
                break;
        }

        Bitmap initialBitmap;

        // Zero means no drawable of that name was found, which leaves icon null.
        int resId = 0;

        if (attref.getAttribute() != null) {
            resId = context.getResources()
                    .getIdentifier(
                            attref.getAttribute().getImage(),
                            "drawable",
                            context.getPackageName()
                    );
        }

        boolean isSVG = false;

        if (resId != 0) {

            final String resourceName = attref.getAttribute().getImage();

            InputStream inputStream = context.getResources().openRawResource(resId);

            // Parse the file.
            if (inputStream != null) {
                try {
                    // BitmapFactory returns null for data it cannot decode as a raster image, such
                    // as a compiled vector drawable, and that sends control to the drawable
                    // fallback below.
                    initialBitmap = BitmapFactory.decodeStream(inputStream);
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            } else {
                initialBitmap = null;
            }

            // The image target is 16 dp smaller than the badge so the image sits inside the arcs;
            // for example, a 32 dp size gives 16 dp.
            final int iconSize = this.size - DisplayDensity.dpToPx(context, 16);

            if (initialBitmap == null) {

                // AppCompatDrawableManager can inflate vector drawables, so this path renders them
                // to a bitmap instead.
                Drawable logo = AppCompatDrawableManager.get().getDrawable(context, resId);

                if (logo != null) {

                    // Drawables that report more than 100 px in either dimension are rendered at
                    // 1.7 times the target and flagged isSVG, which skips the aspect-ratio rescale
                    // below.
                    if (logo.getIntrinsicWidth() > 100 || logo.getIntrinsicHeight() > 100) {
                        initialBitmap = CircleIconDrawable.drawableToBitmap(
                                logo,
                                (int) (iconSize * 1.7)
                        );

                        isSVG = true;
                    } else {
                        initialBitmap = CircleIconDrawable.drawableToBitmap(
                                logo,
                                iconSize
                        );
                    }
                }

            }

            // Other results are scaled so their longer side equals iconSize while keeping their
            // aspect ratio. The zero checks keep the ratio division defined.
            if (!isSVG && initialBitmap != null && initialBitmap.getWidth() > 0 && initialBitmap.getHeight() > 0) {
                float ratio = (float)initialBitmap.getWidth() / initialBitmap.getHeight();

                int width;
                int height;

                // For example, a 200×100 bitmap with iconSize 32 px has ratio 2 and becomes 32×16,
                // while a 100×200 one has ratio 0.5 and becomes 16×32. A square bitmap takes the
                // else branch.
                if (initialBitmap.getWidth() > initialBitmap.getHeight()) {
                    width = iconSize;
                    height = (int) (iconSize / ratio);
                } else {
                    width = (int) (iconSize * ratio);
                    height = iconSize;
                }

                this.icon = Bitmap.createScaledBitmap(initialBitmap, width, height, true);

            } else {
                this.icon = initialBitmap;
            }


        } else {
            this.icon = null;
        }

    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        this.paint.setColor(Color.TRANSPARENT);
        this.paint.setStrokeWidth(2);
        this.paint.setStyle(Paint.Style.FILL);

        // bounds is reset to the badge square without padding before the centre is found.
        // getIntrinsicWidth and getIntrinsicHeight read the same field, so after the first draw
        // they report size instead of size plus padding.
        this.bounds.left = 0;
        this.bounds.top = 0;
        this.bounds.right = this.size;
        this.bounds.bottom = this.size;

        final RectF rectF = new RectF(
                0,
                0,
                this.size,
                this.size
        );

        final float x = this.bounds.width() / 2;
        final float y = this.bounds.height() / 2;

        this.paint.setColor(backgroundColor);

        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(
                x,
                y,
                this.radius,
                this.paint
        );

        // The arcs are inset by the stroke width so the stroke, which straddles the path, stays
        // inside the circle.
        rectF.inset(
                this.strokeWidth,
                this.strokeWidth
        );

        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeJoin(Paint.Join.ROUND);

        // Angles start at three o'clock and run clockwise. The three arcs start at 0, 120 and 240
        // degrees, each spanning 90 degrees with a 30-degree gap. Arc n uses activeColor when
        // intensity is at least n, so intensity 2 lights the first two arcs and leaves the third
        // inactive.
        this.paint.setColor(this.intensity >= 1 ? this.activeColor : this.inactiveColor);
        canvas.drawArc(rectF, 0, 90, false, this.paint);

        this.paint.setColor(this.intensity >= 2 ? this.activeColor : this.inactiveColor);
        canvas.drawArc(rectF, 90 + 30,  90, false, this.paint);

        this.paint.setColor(this.intensity >= 3 ? this.activeColor : this.inactiveColor);
        canvas.drawArc(rectF, 180 + 60, 90, false, this.paint);

        if (this.icon != null) {

            // The subtraction and division are done in integers before widening, so an odd
            // difference moves the icon half a pixel left or up.
            float paddingLeft = (this.size - this.icon.getWidth()) / 2;
            float paddingTop = (this.size - this.icon.getHeight()) / 2;

            // Tint the icon: fill with the colour, then keep only where the icon is opaque.
            Bitmap alphaMask = Bitmap.createBitmap(this.icon.getWidth(), this.icon.getHeight(), Bitmap.Config.ARGB_8888);
            alphaMask.eraseColor(this.color);
            Canvas alphaMaskCanvas = new android.graphics.Canvas(alphaMask);
            final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Partial alpha in the icon scales the colour's alpha, so antialiased edges stay soft
            // in the silhouette.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            alphaMaskCanvas.drawBitmap(this.icon, 0.0f, 0.0f, p);
            canvas.drawBitmap(alphaMask, paddingLeft, paddingTop, new Paint());

        }
    }

    /**
     * Alpha and colour filters are ignored, so the badge always draws with its own colours.
     */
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
    public int getIntrinsicWidth() {
        return (int) bounds.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) bounds.height();
    }

}
