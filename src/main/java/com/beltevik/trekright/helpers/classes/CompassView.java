/*
 * Draws a compass dial that rotates by bearing, with an optional pair of route markers. The first
 * onDraw renders two canvas-sized bitmaps once: a static dial (background disc, inner disc, degree
 * labels, ticks, cardinal letters) and an overlay (needle arms, needle shadow, pivot). Each frame
 * then rotates the canvas by bearing about the center, draws the static bitmap, draws the
 * RouteTracker target and finish markers when overlayVisible is set, and draws the overlay on top.
 * The geometry and text-size fields are set inside that first render and reused by every later
 * frame.
 */
package com.beltevik.trekright.helpers.classes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.RouteTracker;

import java.util.ArrayList;
import java.util.List;

public class CompassView extends View implements Marker2 {

	//region initializers
    private final Paint paint = new Paint();

    /**
     * Whole canvas rectangle; its center and shorter side fix all dial geometry.
     */
    private final RectF bounds = new RectF();
    private float centerX;
    private float centerY;
    /**
     * outerRadius is the shorter side divided by 2.5 and innerRadius is 90% of it; e.g. a 500×400
     * canvas gives 160 and 144, leaving a 16 px background ring.
     */
    private float outerRadius;
    private float innerRadius;

    /**
     * Degrees the whole drawing is rotated clockwise about the center; setting it does not redraw,
     * so callers must invalidate afterwards.
     */
    public double bearing;

	/**
	 * Text sizes in pixels, derived from outerRadius during the first render.
	 */
	private int degreeTextSize;
    private int labelTextSize;
	private int smallTextSize;
	private int largeTextSize;

    private final int backgroundColor;
    private final int foregroundColor;
    private final int bearingTextColor;
	private final int baseLayerColor;

	private final int darkGrayColor;
	private final int lightGrayColor;
	private final int paleGrayColor;
	private final int redDarkColor;
	private final int redLightColor;

	private final int trekLineColor;

	/**
	 * Both bitmaps are null until the first onDraw and are then reused for every frame.
	 */
	private Bitmap staticBitmap;
	private Bitmap overlayBitmap;

    /**
     * Holds "0", "20", … "340", one label per 20 degrees, so index i / 20 picks the label for
     * angle i.
     */
    private List<String> degreeLabels;
    private String northLabel;
    private String southLabel;
    private String westLabel;
    private String eastLabel;
    private String northEastLabel;
    private String southEastLabel;
    private String southWestLabel;
    private String northWestLabel;

    private Context context;

    /**
     * When false, only the route markers are skipped; the dial and needle still draw.
     */
    public boolean overlayVisible;
	//endregion

	//region constructor
    public CompassView(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        Resources r = c.getResources();
        backgroundColor = r.getColor(R.color.ColCompassBackground);
        foregroundColor = r.getColor(R.color.ColCompassForeground);
        bearingTextColor = r.getColor(R.color.ColCompassBearingText);
		baseLayerColor = r.getColor(R.color.ColBaseLayerBackground);

		darkGrayColor = Color.parseColor("#696969");
		lightGrayColor = Color.parseColor("#7e7e7e");
		paleGrayColor = Color.parseColor("#d3d3d3");

		redDarkColor = Color.rgb(150, 12, 12);
		redLightColor = Color.rgb(189, 10, 12);

		trekLineColor = r.getColor(R.color.ColTrekLineStage);

        degreeLabels = new ArrayList<String>();
        for (int i = 0; i < 360; i += 20)
            degreeLabels.add(String.format("%d", i));

        if (this.northLabel == null) {
            this.northLabel = ResourceText.getText(c, R.string.label_north);
            this.southLabel = ResourceText.getText(c, R.string.label_south);
            this.westLabel = ResourceText.getText(c, R.string.label_west);
            this.eastLabel = ResourceText.getText(c, R.string.label_east);
            this.northEastLabel = ResourceText.getText(c, R.string.label_north_east);
            this.southEastLabel = ResourceText.getText(c, R.string.label_south_east);
            this.southWestLabel = ResourceText.getText(c, R.string.label_south_west);
            this.northWestLabel = ResourceText.getText(c, R.string.label_north_west);
        }

        overlayVisible = true;
    }
	//endregion

    //region Draw Functions
	private void drawNeedle(Canvas canvas) {
		// Eight triangles fan out from the center, two per diagonal: each runs from a point
		// size/1.7 along an axis to a tip 1.7·size out on both axes, one half dark and one light.
		// With size at 6.5% of canvas height, a 400 px canvas gives size 26 and tips about 44 px
		// out on each axis.
		float size = (float)(canvas.getHeight() * 0.065);

        paint.setColor(darkGrayColor);
        paint.setStrokeWidth(1);
        paint.setStyle(Style.FILL);

		{
			Path path = new Path();
			path.moveTo(centerX, centerY);
			path.lineTo(centerX, centerY - size / 1.7f);
			path.lineTo(centerX + size * 1.7f, centerY - size * 1.7f);
			path.lineTo(centerX, centerY);
			path.close();
			canvas.drawPath(path, paint);
		}

		paint.setColor(lightGrayColor);
		{
			Path path = new Path();
			path.moveTo(centerX, centerY);
			path.lineTo(centerX + size / 1.7f, centerY);
			path.lineTo(centerX + size * 1.7f, centerY - size * 1.7f);
			path.lineTo(centerX, centerY);
			path.close();
			canvas.drawPath(path, paint);
		}

		{
			Path path = new Path();
			path.moveTo(centerX, centerY);
			path.lineTo(centerX - size / 1.7f, centerY);
			path.lineTo(centerX - size * 1.7f, centerY + size * 1.7f);
			path.lineTo(centerX, centerY);
			path.close();
			canvas.drawPath(path, paint);
		}

		paint.setColor(darkGrayColor);
		{
			Path path = new Path();
			path.moveTo(centerX, centerY);
			path.lineTo(centerX, centerY + size / 1.7f);
			path.lineTo(centerX - size * 1.7f, centerY + size * 1.7f);
			path.lineTo(centerX, centerY);
			path.close();
			canvas.drawPath(path, paint);
		}

		paint.setColor(darkGrayColor);
		{
			Path path = new Path();
			path.moveTo(centerX, centerY);
			path.lineTo(centerX, centerY - size / 1.7f);
			path.lineTo(centerX - size * 1.7f, centerY - size * 1.7f);
			path.lineTo(centerX, centerY);
			path.close();
			canvas.drawPath(path, paint);
		}

		paint.setColor(lightGrayColor);
		{
			Path path = new Path();
			path.moveTo(centerX, centerY);
			path.lineTo(centerX - size / 1.7f, centerY);
			path.lineTo(centerX - size * 1.7f, centerY - size * 1.7f);
			path.lineTo(centerX, centerY);
			path.close();
			canvas.drawPath(path, paint);
		}

        {
			Path path = new Path();
			path.moveTo(centerX, centerY);
			path.lineTo(centerX + size / 1.7f, centerY);
			path.lineTo(centerX + size * 1.7f, centerY + size * 1.7f);
			path.lineTo(centerX, centerY);
			path.close();
			canvas.drawPath(path, paint);
		}

		paint.setColor(darkGrayColor);
		{
			Path path = new Path();
			path.moveTo(centerX, centerY);
			path.lineTo(centerX, centerY + size / 1.7f);
			path.lineTo(centerX + size * 1.7f, centerY + size * 1.7f);
			path.lineTo(centerX, centerY);
			path.close();
			canvas.drawPath(path, paint);
		}
	}

    /**
     * Places each label just outside innerRadius and rotates it by its own angle so it reads along
     * the rim. The −90 turns 0 to the top, since screen y grows downward, and the −2 together with
     * the ±1 for 0 and angles over 90 nudges the text toward centered.
     */
    private void drawDegreeLabels(Canvas canvas) {
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(1);
        paint.setStyle(Style.FILL);
        paint.setTextSize(degreeTextSize);

        for (int i = 0; i < 360; i += 20) {

            int x = (int)i;
            if (i ==0)
                x++;
            else if (i> 90)
                x--;
            // e.g. i = 180 becomes 179 − 92 = 87°, slightly right of straight down; i = 0 becomes
            // 1 − 92 = −91°, slightly left of straight up.
            x= x - 90 - 2;

            String str = degreeLabels.get(i / 20);
            float dx = (float)(Math.cos(Math.toRadians(x)) * (innerRadius + 5)) + centerX;
            float dy = (float)(Math.sin(Math.toRadians(x)) * (innerRadius + 5)) + centerY;

            canvas.save();
            canvas.rotate(i, dx, dy);
            canvas.drawText(str, dx, dy, paint);
            canvas.restore();
        }
    }

    /**
     * Places N, S, W and E at 20% of canvas height from the center, using measured text bounds.
     * drawText takes the baseline, so south adds the text height to keep the whole letter beyond
     * the distance, while west subtracts its width so its right edge stops there.
     */
    private void drawCardinalLabels(Canvas canvas) {
        paint.setColor(0xffcccccc);
        paint.setTextSize(labelTextSize);
		float distance = canvas.getHeight() * 0.2f;

        Rect textBounds = new Rect();
        paint.getTextBounds(northLabel, 0, northLabel.length(), textBounds);
        canvas.drawText(northLabel, centerX - textBounds.width() / 2, centerY - distance, paint);

        paint.getTextBounds(southLabel, 0, southLabel.length(), textBounds);
        canvas.drawText(southLabel, centerX - textBounds.width() / 2, centerY + distance + textBounds.height(), paint);

        paint.getTextBounds(westLabel, 0, westLabel.length(), textBounds);
        canvas.drawText(westLabel, centerX - distance - textBounds.width(), centerY + textBounds.height() / 2, paint);

        paint.getTextBounds(eastLabel, 0, eastLabel.length(), textBounds);
        canvas.drawText(eastLabel, centerX + distance, centerY + textBounds.height() / 2, paint);
    }

    /**
     * A thin arrow from the center at the given bearing. Subtracting 85 rather than 90 puts
     * bearing 0 near the top, 5° clockwise of it; e.g. bearing 90 gives 5°, almost due right. The
     * base corners sit at ±6° and distance − 34 px and the tip at distance − 27 px, with distance
     * at 89% of outerRadius.
     */
    private void drawBearingMarker(Canvas canvas, double bearing) {
        double b = bearing - 85;

        paint.setColor(trekLineColor);
        paint.setStrokeWidth(1);
        paint.setStyle(Style.FILL_AND_STROKE);

		float distance = outerRadius * 0.89f;
        Path path = new Path();
        path.moveTo(centerX, centerY);
        path.lineTo((float)(centerX + Math.cos(Math.toRadians(b - 6)) * (distance - 34)),
                (float)(centerY + Math.sin(Math.toRadians(b - 6)) * (distance - 34)));
        path.lineTo((float)(centerX + Math.cos(Math.toRadians(b)) * (distance - 27)),
                (float)(centerY + Math.sin(Math.toRadians(b)) * (distance - 27)));
        path.lineTo((float)(centerX + Math.cos(Math.toRadians(b + 6)) * (distance - 34)),
                (float)(centerY + Math.sin(Math.toRadians(b + 6)) * (distance - 34)));
        path.lineTo(centerX, centerY);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Same shape as drawBearingMarker but yellow, narrower (±5°) and longer: 92% of outerRadius,
     * minus 22 px at the corners and 15 px at the tip.
     */
    private void drawTargetMarker(Canvas canvas, double bearing) {
        double b = bearing - 85;

        paint.setColor(0xffffff00);
        paint.setStrokeWidth(1);
        paint.setStyle(Style.FILL_AND_STROKE);

		float distance = outerRadius * 0.92f;
        Path path = new Path();
        path.moveTo(centerX, centerY);
        path.lineTo((float)(centerX + Math.cos(Math.toRadians(b - 5)) * (distance - 22)),
                (float)(centerY + Math.sin(Math.toRadians(b - 5)) * (distance - 22)));
        path.lineTo((float)(centerX + Math.cos(Math.toRadians(b)) * (distance - 15)),
                (float)(centerY + Math.sin(Math.toRadians(b)) * (distance - 15)));
        path.lineTo((float)(centerX + Math.cos(Math.toRadians(b + 5)) * (distance - 22)),
                (float)(centerY + Math.sin(Math.toRadians(b + 5)) * (distance - 22)));
        path.lineTo(centerX, centerY);
        path.close();
        canvas.drawPath(path, paint);
    }

	private void drawPivot(Canvas canvas){
		// Vertical needle built from four half-triangles, red above the center and gray below,
		// each arm 20% of canvas height long and 6.2% wide in total.
		float size = canvas.getHeight() * 0.2f;
		float size1 = canvas.getHeight() * 0.062f;

		int redDark = redDarkColor;
		int redLight = redLightColor;
		int paleGray = paleGrayColor;
		int lightGray = lightGrayColor;

		paint.setColor(redDark);
		paint.setStrokeWidth(1);
		paint.setStyle(Style.FILL);
		{
			Path path = new Path();
			path.moveTo(centerX, centerY);
			path.lineTo(centerX, centerY - size);
			path.lineTo(centerX - size1 / 2, centerY);
			path.lineTo(centerX, centerY);
			path.close();
			canvas.drawPath(path, paint);
		}

		paint.setColor(redLight);
		{
			Path path = new Path();
			path.moveTo(centerX, centerY);
			path.lineTo(centerX, centerY - size);
			path.lineTo(centerX + size1 / 2, centerY);
			path.lineTo(centerX, centerY);
			path.close();
			canvas.drawPath(path, paint);
		}

		paint.setColor(paleGray);
		{
			Path path = new Path();
			path.moveTo(centerX, centerY);
			path.lineTo(centerX, centerY + size);
			path.lineTo(centerX - size1 / 2, centerY);
			path.lineTo(centerX, centerY);
			path.close();
			canvas.drawPath(path, paint);
		}

		paint.setColor(lightGray);
		{
			Path path = new Path();
			path.moveTo(centerX, centerY);
			path.lineTo(centerX, centerY + size);
			path.lineTo(centerX + size1 / 2, centerY);
			path.lineTo(centerX, centerY);
			path.close();
			canvas.drawPath(path, paint);
		}

		paint.setColor(foregroundColor);
		// A 10 px hub in the foreground colour covers the point where the triangles meet.
		canvas.drawCircle(centerX, centerY, 10, paint);
	}

    /**
     * Builds one path with a radial tick every 2°, starting at innerRadius − 2 and running inward:
     * 18 px at multiples of 90, 13 px at other multiples of 10, 8 px otherwise. Angle 0 points
     * right here, but the 90° ticks fall on all four axes either way.
     */
    private void drawTicks(Canvas canvas) {
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(3);
        paint.setStyle(Style.FILL_AND_STROKE);

		Path path = new Path();
        for (int i = 0; i < 360; i += 2) {
            int size = i % 90 == 0 ? 20 : i % 10 == 0 ? 15 : 10;
            path.moveTo((float)(Math.cos(Math.toRadians(i)) * (innerRadius - 2)) + centerX,
                    (float)(Math.sin(Math.toRadians(i)) * (innerRadius - 2)) + centerY);
            path.lineTo((float)(Math.cos(Math.toRadians(i)) * (innerRadius - size)) + centerX,
                    (float)(Math.sin(Math.toRadians(i)) * (innerRadius - size)) + centerY);
        }
		path.close();
        canvas.drawPath(path, paint);
    }

	/**
	 * Horizontal counterpart of the pivot: arms 20% of canvas height to each side and 6% tall in
	 * total, with dark and light halves swapped between east and west so each arm looks bevelled.
	 */
	private void drawNeedleShadow(Canvas canvas) {
		float size1 = canvas.getHeight() * 0.2f;
		float size2 = canvas.getHeight() * 0.06f;

		paint.setColor(darkGrayColor);
		paint.setStrokeWidth(1);
		paint.setStyle(Style.FILL);
		{
			Path path = new Path();
			path.moveTo(centerX, centerY);
			path.lineTo(centerX - size1, centerY);
			path.lineTo(centerX, centerY - size2 / 2);
			path.lineTo(centerX, centerY);
			path.close();
			canvas.drawPath(path, paint);
		}

		paint.setColor(lightGrayColor);
		{
			Path path = new Path();
			path.moveTo(centerX, centerY);
			path.lineTo(centerX - size1, centerY);
			path.lineTo(centerX, centerY + size2 / 2);
			path.lineTo(centerX, centerY);
			path.close();
			canvas.drawPath(path, paint);
		}

		paint.setColor(lightGrayColor);
		{
			Path path = new Path();
			path.moveTo(centerX, centerY);
			path.lineTo(centerX + size1, centerY);
			path.lineTo(centerX, centerY - size2 / 2);
			path.lineTo(centerX, centerY);
			path.close();
			canvas.drawPath(path, paint);
		}

		paint.setColor(darkGrayColor);
		{
			Path path = new Path();
			path.moveTo(centerX, centerY);
			path.lineTo(centerX + size1, centerY);
			path.lineTo(centerX, centerY + size2 / 2);
			path.lineTo(centerX, centerY);
			path.close();
			canvas.drawPath(path, paint);
		}
	}
    //endregion

    //region Event Functions
    public void setOverlayVisible(boolean value) {
        overlayVisible = value;
        // Redraws so the markers appear or disappear at once.
        invalidate();
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

        if (isInEditMode())
            return;

		// Geometry is fixed from the first frame's canvas size, and later frames reuse both
		// bitmaps, so the radius and center fields are valid only after this block has run.
		if (staticBitmap == null) {
			// ARGB_4444 uses 16 bits per pixel, half of ARGB_8888, with less colour depth.
			Bitmap.Config colorMode = Bitmap.Config.ARGB_4444;
			staticBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
					colorMode);

			Canvas staticCanvas = new Canvas(staticBitmap);

			paint.setStrokeWidth(2);
			paint.setStyle(Style.FILL);
			paint.setColor(backgroundColor);

			bounds.left = 0;
			bounds.top = 0;
			bounds.right = staticCanvas.getWidth();
			bounds.bottom = staticCanvas.getHeight();
			centerX = bounds.width() / 2;
			centerY = bounds.height() / 2;
			outerRadius = Math.min(bounds.width(), bounds.height()) / 2.5f;
	        innerRadius = outerRadius * 0.9f;

	        degreeTextSize = (int)(outerRadius * 0.07);
            labelTextSize = (int)(outerRadius * 0.1);
	        smallTextSize = (int)(outerRadius * 0.09);
	        largeTextSize = (int)(outerRadius * 0.13);

	        // Anti-aliasing stays on for every later drawing with this shared paint; each draw
	        // method sets its own colour and style for the same reason.
	        paint.setAntiAlias(true);
	        staticCanvas.drawCircle(centerX, centerY, outerRadius, paint);

	        // The foreground disc covers the background disc except for the outer ring, which is
	        // 10% of outerRadius wide.
	        paint.setColor(foregroundColor);
	        staticCanvas.drawCircle(centerX, centerY, (int)innerRadius, paint);

			drawDegreeLabels(staticCanvas);

			drawTicks(staticCanvas);

			drawCardinalLabels(staticCanvas);

			// A new bitmap starts fully transparent, so the overlay covers the dial only where the
			// needle shapes are drawn.
			overlayBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
					colorMode);
			Canvas overlayCanvas = new Canvas(overlayBitmap);

			// Drawing order sets stacking: the shadow goes over the needle arms and the pivot goes
			// over both.
			drawNeedle(overlayCanvas);

			drawNeedleShadow(overlayCanvas);

			drawPivot(overlayCanvas);
		}

        // save and restore keep the rotation from leaking into anything drawn on this canvas
        // later.
        canvas.save();
		canvas.rotate((float)bearing, centerX, centerY);

		// draw static part of the compass
        canvas.drawBitmap(staticBitmap, 0, 0, paint);

		// draw target marker
        if (overlayVisible) {
            double b = RouteTracker.targetBearing;
            // Values of −500 or less mean no bearing, and the marker is skipped.
            if (b > -500)
                drawTargetMarker(canvas, b);
        }

        // The finish marker is drawn after the target marker, so it covers it where the two
        // overlap.
        if (overlayVisible) {
            double b = RouteTracker.finishBearing;
            if (b > -500)
                drawBearingMarker(canvas, b);
        }

		// draw overlay part
		canvas.drawBitmap(overlayBitmap, 0, 0, paint);

		canvas.restore();
	}
	//endregion
}
