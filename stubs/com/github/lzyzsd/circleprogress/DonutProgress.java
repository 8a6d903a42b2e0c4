/*
 * Stand-in for DonutProgress of the circleprogress library (com.github.lzyzsd), which no registry
 * serves: a ring filled clockwise from the top by the progress in percent, over an inner circle,
 * with the percentage in the middle. Only the members the app calls.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float progress = 0;
    private int finishedStrokeColor = Color.rgb(66, 145, 241);
    private int unfinishedStrokeColor = Color.rgb(204, 204, 204);
    private int innerBackgroundColor = Color.TRANSPARENT;
    private int textColor = Color.rgb(66, 145, 241);

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Values above 100 are capped at 100 and negative ones raised to 0, unlike circleprogress,
     * which wraps a progress above max by taking it modulo max.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
        invalidate();
    }

    public void setInnerBackgroundColor(int innerBackgroundColor) {
        this.innerBackgroundColor = innerBackgroundColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        ring.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(innerBackgroundColor);
        canvas.drawCircle(size / 2, size / 2, size / 2 - stroke, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(unfinishedStrokeColor);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(finishedStrokeColor);
        canvas.drawArc(ring, -90, progress * 360 / 100, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(size / 5);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(Math.round(progress) + "%", size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
