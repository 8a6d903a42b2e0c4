/*
 * Draws a profile chart from paired x and y arrays as a filled area under a line, with a title
 * strip on top, tick labels along the bottom, rotated mark labels, labels for the lowest and
 * highest y, a dot for a set location and a dot that follows the finger. Callers set the point
 * arrays and then call invalidate. invalidate checks that the lengths match, recounts the points
 * and rebuilds the bounds and tick scale before asking for a redraw. onDraw keeps the top 15% of
 * the height for the title, then runs each drawing step. Every step maps data x to pixels by
 * width/(maxX-minX), and maps data y into the band between that offset and bottomMargin. Touch
 * events store the finger x and redraw, and the title shows the value under the finger until
 * release brings back the set title.
 */
package com.beltevik.trekright.helpers.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.fragments.pedia.util.DimensionUtils;
import com.beltevik.trekright.helpers.UnitFormatter;

public class LinearGraph extends View {

	/**
	 * Text put back into the header when a touch ends; displayedTitle holds what onDraw actually
	 * shows.
	 */
	private String title = "Section # 1";
	private String xAxisTitle;
	private String yAxisTitle;
	private String displayedTitle = "Section # 1";

	/**
	 * Sample data so the view draws before any setter runs; both arrays must have equal length,
	 * and the neighbour searches assume x grows with index.
	 */
	private float[] xAxisPoints = new float[]{0.0f, 5.0f, 10.0f, 14.0f, 20.0f, 34.0f, 50.0f, 75.0f, 80.0f};
	private float[] yAxisPoints = new float[]{100.0f, 500f, 300f, 140f, 200f, 120f, 330f, 245f, 256f};

	/**
	 * Parallel arrays read by the same index in drawMarks, so marksTitles must be at least as long
	 * as marksX; a null title skips its mark.
	 */
	private float[] marksX = new float[0];
	private float[] spareFloats = new float[0];
	private String[] marksTitles = new String[0];

	/**
	 * Placeholder bounds, replaced from the point arrays in initialize and recomputeBounds.
	 */
	private float minY = 0;
	private float maxY = 100;
	private float minX = 0;
	private float maxX = 100;

	private Paint paint;
	private int pointCount;
	/**
	 * Finger x in pixels; -1 means no touch, and onDraw draws the touch marker only when this is
	 * zero or more.
	 */
	private float touchX = -1;
	private boolean touching;
	/**
	 * Tick scale built over the x range after metersToMiles, so its values are in display units.
	 */
	private NiceScale ticks;

	/**
	 * Default paint color
	 */
	protected int colorPrimary = Color.BLACK;

	/**
	 * Color for the touch marker and axis labels
	 */
	protected int colorAccent = Color.RED;

	/**
	 * Color of graph background
	 */
	protected int colorBackground = Color.BLUE;

	/**
	 * Front graph color (below line)
	 */
	protected int colorFront = Color.YELLOW;

	/**
	 * Line color
	 */
	protected int colorLine = Color.WHITE;

	/**
	 * Color for labels along axis
	 */
	protected int colorLabel = Color.BLACK;

	/**
	 * Base text size
	 */
	private int textSize = 16;

	/**
	 * Fixed pixel size that onMeasure always reports.
	 */
	private int defaultWidth = 200;
	private int defaultHeight = 300;

	/**
	 * Pixels kept below the line for minY; the lowest data point sits this far above the bottom
	 * edge.
	 */
	private int bottomMargin = 250;

	/**
	 * Location in data x units; zero or below hides the location dot.
	 */
	private float currentLocation = -1;

	public LinearGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initTicks() {
		ticks = new NiceScale(metersToMiles(minX), metersToMiles(maxX));
		ticks.setTickCount(5);
	}

	private void initialize(Context context) {

		xAxisTitle = context.getString(R.string.label_distance);
		yAxisTitle = context.getString(R.string.title_elevation);

		paint = new Paint();
		paint.setColor(colorPrimary);
		// Base size scaled by screen density, e.g. 16 at density 2 gives 32 px.
		paint.setTextSize(textSize * getResources().getDisplayMetrics().density);
		paint.setStrokeWidth(2f);

		setPadding(0, 0, 0, 0);

		pointCount = xAxisPoints.length;

		maxX = Float.MIN_VALUE;
		minX = Float.MAX_VALUE;
		maxY = Float.MIN_VALUE;
		minY = Float.MAX_VALUE;

		for(int i=0;i<xAxisPoints.length;i++) {
			if (maxX < xAxisPoints[i]) maxX = xAxisPoints[i];
			if (minX > xAxisPoints[i]) minX = xAxisPoints[i];
			if (maxY < yAxisPoints[i]) maxY = yAxisPoints[i];
			if (minY > yAxisPoints[i]) minY = yAxisPoints[i];
		}

		initTicks();
	}

	private void drawBackground(Canvas canvas) {
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.colorBackground);
        canvas.drawRect(0, 0, canvas.getWidth(), this.getHeight(), paint);
    }

	/**
	 * Builds one closed path: bottom-right corner, bottom-left corner, the first point, each later
	 * point, then back to bottom-right. It fills that path in colorFront and then strokes the same
	 * path in colorLine, so the stroke also runs along the edges.
	 */
	private void drawFront(Canvas canvas, float offset) {
        float height = this.getHeight();
        Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(this.colorFront);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);

        // Vertical pixels per elevation unit. The space between the title offset and bottomMargin
        // is spread over the y range. Example: height 300, margin 250, offset 45 leaves 5 px. If
        // every y is equal the range is 0 and the ratio is 0, so the line lies on the bottom
        // margin.
        float heightRatio = this.maxY > this.minY ? (this.getHeight() - this.bottomMargin - offset) / (this.maxY - this.minY) : 0;
        // Pixels per x unit, e.g. width 800 over an x range of 0 to 80 gives 10, so x = 14 lands
        // at 140 px.
        float widthRatio = (this.getWidth() - 0) / (this.maxX - this.minX);
        float xPos = 0;
        float yPos = 0;
        // outline of the area below the line, closed along the bottom edge
        Path myPath = new Path();
        myPath.reset();
        myPath.moveTo(this.getWidth(), this.getHeight());
        myPath.lineTo(xPos, height);
        // The first point sits at pixel 0 and is not lifted like the later points.
        myPath.lineTo(xPos, this.getHeight() - (this.yAxisPoints[0] - this.minY) * heightRatio - this.bottomMargin);
        for (int i = 1; i < this.pointCount; i++) {
            xPos = (this.xAxisPoints[i] - this.minX) * widthRatio;
            yPos = this.getHeight() - this.bottomMargin - (this.yAxisPoints[i] - this.minY) * heightRatio;
            // if too close to the bottom - lift it up
            if (this.getHeight()-yPos < 20)
                yPos = this.getHeight()-40;
            myPath.lineTo(xPos, yPos);
        }
        myPath.lineTo(this.getWidth(), this.getHeight());
        canvas.drawPath(myPath, paint);
        // draw on top
        paint.setColor(this.colorLine);
        paint.setStrokeWidth(5);
        paint.setShadowLayer(2, 1, 1, this.colorLabel);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(myPath, paint);
    }

	/**
	 * Finds the segment around currentLocation and crosses it with a vertical line from minY to
	 * maxY to get the y there by interpolation. It draws a line from that point to the bottom,
	 * then a white circle of radius 15 under a coloured one of radius 10.
	 */
	private void drawCurrentLocation(Canvas canvas, float offset) {
		if (this.currentLocation <= 0) {
			return;
		}

		float widthRatio = (this.getWidth() - 0) / (this.maxX - this.minX);
		float xPos = (this.currentLocation - this.minX) * widthRatio;

		float x1 = this.currentLocation;
		float y1 = Float.MIN_VALUE;
		int i1 = 0;
		// First point whose x is strictly greater than the location; if none, x1 stays at the
		// location and y1 at Float.MIN_VALUE.
		for (int i = 0; i < this.pointCount; i++) {
			if (this.currentLocation < this.xAxisPoints[i] && this.xAxisPoints[i] > this.currentLocation) {
				x1 = this.xAxisPoints[i];
				y1 = this.yAxisPoints[i];
				i1 = i;
				break;
			}
		}

		float x0 = this.currentLocation;
		float y0 = Float.MAX_VALUE;
		// Walks back from that index to the nearest point whose x is strictly smaller.
		for (int i = i1; i >= 0; i--) {
			if (this.currentLocation > this.xAxisPoints[i] && this.xAxisPoints[i] < this.currentLocation) {
				x0 = this.xAxisPoints[i];
				y0 = this.yAxisPoints[i];
				break;
			}
		}

		float intersect = intersectSegmentY(x0, y0, x1, y1, this.currentLocation, minY, this.currentLocation, maxY);
		// A negative result means the vertical line missed the segment, so nothing is drawn.
		if (intersect < 0) {
			return;
		}
		int color = this.getContext().getResources().getColor(R.color.note_sheet_background_line);

		float heightRatio = (this.getHeight() - this.bottomMargin - offset) / (this.maxY - this.minY);
		float yPos = this.getHeight() - this.bottomMargin - (intersect - this.minY) * heightRatio;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4f);

		Path path = new Path();
		path.reset();
		path.moveTo(xPos, yPos);
		path.lineTo(xPos, this.getHeight());

		canvas.drawPath(path, paint);

		int c = 15;
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawCircle(xPos, yPos, c, paint);

		c = 10;
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawCircle(xPos, yPos, c, paint);
}

	/**
	 * Draws each titled mark turned -90 degrees at its x, 50 px above the bottom, over a white
	 * box. A mark within 20 px of either side edge is moved inward by the height of its first
	 * character plus 2 px. Only that first character is measured, so each title must be non-empty.
	 */
	private void drawMarks(Canvas canvas, float offset) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(DimensionUtils.intDpToPx(getContext(), 12));

		float widthRatio = (this.getWidth() - 0) / (this.maxX - this.minX);

		float yPos = this.getHeight()-50;

		for(int i=0;i<marksX.length;i++) {
			if (marksTitles[i] != null) {
				float tickValue = (marksX[i] - minX) * widthRatio;
				if (tickValue < 20) {
					Rect bounds = new Rect();
					paint.getTextBounds(marksTitles[i], 0, 1, bounds);
					tickValue = 2 + bounds.height();
				} else if (this.getWidth() - tickValue < 20) {
					Rect bounds = new Rect();
					paint.getTextBounds(marksTitles[i], 0, 1, bounds);
					tickValue = this.getWidth() - bounds.height() - 2;
				}

				// save and restore keep the rotation from reaching later drawing steps.
				canvas.save();
				canvas.rotate(-90, tickValue, yPos);

				Paint.FontMetrics fm = new Paint.FontMetrics();
                paint.setColor(Color.BLACK);
				paint.getFontMetrics(fm);
				paint.setColor(Color.WHITE);
                // fm.top is negative, so the box runs from above the text top to below its
                // descent, with 5 px margins that turn vertical after the rotation.
                canvas.drawRect(tickValue - 10, yPos + fm.top - 5, tickValue + paint.measureText(marksTitles[i]) + 5, yPos + fm.bottom + 5, paint);
				paint.setColor(colorLabel);
				canvas.drawText(marksTitles[i], tickValue, yPos, paint);

				canvas.restore();

			}
		}

	}

	/**
	 * Turns touchX back into a data x, e.g. widthRatio 10, touchX 140 and minX 0 give 14. It then
	 * interpolates the y at that x in the same way as drawCurrentLocation and draws a line and two
	 * circles (radius 16 and 12). Last, it writes the distance and elevation into displayedTitle.
	 * When there is no crossing, the title keeps its last text.
	 */
	private void drawTouchMarker(Canvas canvas, float offset) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(colorLine);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);

		float widthRatio = (this.getWidth() - 0) / (this.maxX - this.minX);
		float tickValue = touchX / widthRatio + minX;

		// Nearest line point
		float x1 = tickValue;
		float y1 = Float.MIN_VALUE;
		int i1 = 0;
		for(int i=0;i<pointCount;i++) {
			if (tickValue < xAxisPoints[i] && xAxisPoints[i] > tickValue) {
				x1 = xAxisPoints[i];
				y1 = yAxisPoints[i];
				i1 = i;
				break;
			}
		}

		float x0 = tickValue;
		float y0 = Float.MAX_VALUE;
		for(int i=i1;i>=0;i--) {
			if (tickValue > xAxisPoints[i] && xAxisPoints[i] < tickValue) {
				x0 = xAxisPoints[i];
				y0 = yAxisPoints[i];
				break;
			}
		}

		// E.g. points (10, 300) and (14, 140) with tickValue 12 give t = 0.5 and an elevation of
		// 300 + 0.5 × -160 = 220.
		float intersect = intersectSegmentY(x0, y0, x1, y1, tickValue, minY, tickValue, maxY);
		if (intersect >= 0) {
			float heightRatio = (this.getHeight() - this.bottomMargin - offset) / (this.maxY - this.minY);
			float yPos = this.getHeight() - this.bottomMargin - (intersect - this.minY) * heightRatio;

			Path path = new Path();
			path.reset();
			path.moveTo(touchX, this.getHeight());
			path.lineTo(touchX, yPos);
			canvas.drawPath(path, paint);

			int c = 16;
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawCircle(touchX, yPos, c, paint);

			c = 12;
			paint.setColor(this.colorAccent);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawCircle(touchX, yPos, c, paint);

			displayedTitle = String.format("%s: %s - %s: %s", xAxisTitle, formatDistance(tickValue), yAxisTitle, formatElevation(intersect));
		}
	}

	private void drawCenteredText(Canvas canvas, int displaySize, float x, float y, int color, String text) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setTextSize(displaySize);

		float xWidth = paint.measureText(text);

		// Shifts x left by half the text width and the baseline down by half the size, so (x, y)
		// is roughly the centre of the text.
		canvas.drawText(text, x - (xWidth / 2f), y + (displaySize / 2), paint);
	}

	private void drawCenteredLabel(Canvas canvas, int displaySize, float x, float y, int color, String text) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setTextSize(displaySize);

		float xWidth = paint.measureText(text);

		canvas.drawText(text, x - (xWidth / 2f), y + (displaySize / 2), paint);
	}

	/**
	 * Starts at the scale's nice minimum, converted back by milesToMeters, and adds one step
	 * before each label, so the first label is one step above that minimum. It draws
	 * getTickCount()+1 labels. E.g. a nice minimum of 0 with step 20 puts labels at 20, 40, 60 and
	 * onward.
	 */
	private void drawTickLabels(Canvas canvas, float offset) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(this.colorFront);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);

		float widthRatio = (this.getWidth() - 0) / (this.maxX - this.minX);
		double tick = milesToMeters(ticks.getNiceMin());

		int size = DimensionUtils.intDpToPx(getContext(), 11);

		for(int i=0;i<= ticks.getTickCount();i++) {
			tick += milesToMeters(ticks.getStep());
			float tickValue = (float) ((tick - minX) * widthRatio);
			drawCenteredLabel(canvas, size, tickValue, getHeight() - size, colorAccent, formatTick(tick));
		}
	}

	/**
	 * Draws a colorAccent box sized to the text, then the text in colorLabel at the left edge. A y
	 * equal to the view height lifts the baseline by half the size; any other y lowers it by half.
	 */
	private void drawEdgeLabel(Canvas canvas, int displaySize, float y, int color, String text) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(colorAccent);
		paint.setTextSize(displaySize);

		float yi = y == getHeight() ? y - displaySize /2 : y + displaySize /2;

		Paint.FontMetrics fm = new Paint.FontMetrics();
		paint.getFontMetrics(fm);
		canvas.drawRect(this.getPaddingLeft() - 5, yi + fm.top - 5, this.getPaddingRight() + paint.measureText(text) + 5, yi + fm.bottom + 5, paint);
		paint.setColor(colorLabel);
		canvas.drawText(text, this.getPaddingLeft(), yi, paint);
	}

	/**
	 * Uses the long distance format, while formatTick and formatDistance use the short one.
	 */
	private String formatElevation(float i) {
		String s = UnitFormatter.formatDistance(getContext(), (double) i);
		return s;
	}

	private String formatTick(double i) {
		String s = UnitFormatter.formatDistanceShort(getContext(), i);
		return s;
	}

	private String formatDistance(float i) {
		String s = UnitFormatter.formatDistanceShort(getContext(), (double) i);
		return s;
	}

	/**
	 * Starts from ±Float.MAX_VALUE so any finite point replaces them; empty arrays leave max below
	 * min. The tick scale is rebuilt from the new x range.
	 */
	private void recomputeBounds() {
		maxX = -Float.MAX_VALUE;
		minX = Float.MAX_VALUE;
		maxY = -Float.MAX_VALUE;
		minY = Float.MAX_VALUE;

		for(int i=0;i<xAxisPoints.length;i++) {
			if (maxX < xAxisPoints[i]) maxX = xAxisPoints[i];
			if (minX > xAxisPoints[i]) minX = xAxisPoints[i];
			if (maxY < yAxisPoints[i]) maxY = yAxisPoints[i];
			if (minY > yAxisPoints[i]) minY = yAxisPoints[i];
		}

		initTicks();
	}

	/**
	 * For locale types 1 and 2 the value is multiplied by 0.000621371 (miles per metre), e.g. 1000
	 * becomes about 0.62; other types return it unchanged.
	 */
	public float metersToMiles(float meters) {
		int localeType = UnitFormatter.getLocaleType();
		switch (localeType) {
			case 1:
				return meters * 0.000621371f;
			case 2:
				return meters * 0.000621371f;
			default:
				return meters;
		}
	}

	/**
	 * Reverses metersToMiles for the same locale types with 1609.34 metres per mile.
	 */
	public double milesToMeters(double meters) {
		int localeType = UnitFormatter.getLocaleType();
		switch (localeType) {
			case 1:
				return meters * 1609.34;
			case 2:
				return meters * 1609.34;
			default:
				return meters;
		}
	}

	/**
	 * Every redraw request, including those from touch events, checks the lengths and recomputes
	 * the bounds. Callers therefore set both arrays before calling this, or it throws
	 * IllegalArgumentException.
	 */
	@Override
	public void invalidate() {
        if (this.xAxisPoints.length != this.yAxisPoints.length) {
            throw new IllegalArgumentException("The array x and y must have equal length");
        }
        // note number of points
		pointCount = this.xAxisPoints.length;
		// initiate and process axis data
		recomputeBounds();
		super.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// fill the background
        this.drawBackground(canvas);
		// space reserved above the graph for the title
		float offset = canvas.getHeight() * 0.15f;

        this.drawFront(canvas, offset);

		if (touchX >= 0) {
			this.drawTouchMarker(canvas, offset);
		}


		this.drawCurrentLocation(canvas, offset);

		int displaySize = DimensionUtils.intDpToPx(getContext(), 20);

		if (displayedTitle != null) {
			// The title is centred halfway down the space kept for it.
			drawCenteredText(canvas, displaySize, canvas.getWidth() / 2, offset / 2, this.colorLine, displayedTitle);
		}

		this.drawTickLabels(canvas, offset);
		this.drawMarks(canvas, offset);

		displaySize = DimensionUtils.intDpToPx(getContext(), 16);
		// Each edge label sits on the line where its value is drawn: minY at bottomMargin above
		// the bottom, maxY at the title offset.
		drawEdgeLabel(canvas, displaySize, this.getHeight() - this.bottomMargin, colorPrimary, formatElevation(minY));
		drawEdgeLabel(canvas, displaySize, offset, colorPrimary, formatElevation(maxY));

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(defaultWidth, defaultHeight);
	}

	/**
	 * Intersects two segments in parametric form, with t along the first and s along the second.
	 * When both are within [0, 1] it returns the first segment's y at t; otherwise -1. For
	 * parallel segments the denominator is zero, the result is NaN or infinite, the range test
	 * fails, and -1 comes back.
	 */
	private float intersectSegmentY(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
		float s1_x = x1 - x0;
		float s1_y = y1 - y0;
		float s2_x = x3 - x2;
		float s2_y = y3 - y2;

		float s = (-s1_y * (x0 - x2) + s1_x * (y0 - y2)) / (-s2_x * s1_y + s1_x * s2_y);
		float t = (s2_x * (y0 - y2) - s2_y * (x0 - x2)) / (-s2_x * s1_y + s1_x * s2_y);

		if (s >= 0 && s <= 1 && t >= 0 && t <= 1) {
			return (y0 + (t * s1_y));
		}

		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (actionCode) {
			case MotionEvent.ACTION_DOWN:
				touchX = ev.getX();
				touching = true;
				invalidate();
				break;

			case MotionEvent.ACTION_MOVE:

				touchX = ev.getX();

				invalidate();

                break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(touching) {
					touchX = -1;
					// Brings back the set title in place of the touch reading.
					displayedTitle = title;
					invalidate();
				}
				break;
		}
		return true;
	}

	public void setColorAccent(int colorAccent) {
		this.colorAccent = colorAccent;
	}

	public void setColorBackground(int colorBackground) {
		this.colorBackground = colorBackground;
	}

	public void setColorFront(int colorFront) {
		this.colorFront = colorFront;
	}

	public void setColorLabel(int colorLabel) {
		this.colorLabel = colorLabel;
	}

	public void setColorLine(int colorLine) {
		this.colorLine = colorLine;
	}

	/**
	 * Does not redraw; the new location shows on the next draw.
	 */
	public void setCurrentLocation(float currentLocation) {
		this.currentLocation = currentLocation;
	}

	public void setMarksTitle(String[] marksTitle) {
		this.marksTitles = marksTitle;
	}

	public void setMarksX(float[] marksX) {

		this.marksX = marksX;
	}

	/**
	 * Sets both fields so the new title shows on the next draw even outside a touch.
	 */
	public void setTitle(String title) {
		this.title = title;
		displayedTitle = title;
	}

	/**
	 * Bounds and point count update only on the next invalidate, which also checks that the y
	 * array has the same length.
	 */
	public void setXAxisPoints(float[] xAxisPoints) {
		this.xAxisPoints = xAxisPoints;
	}

	public void setXAxisTitle(String xAxisTitle) {
		this.xAxisTitle = xAxisTitle;
	}

	public void setYAxisPoints(float[] yAxisPoints) {
		this.yAxisPoints = yAxisPoints;
	}

	public void setYAxisTitle(String yAxisTitle) {
		this.yAxisTitle = yAxisTitle;
	}
}
