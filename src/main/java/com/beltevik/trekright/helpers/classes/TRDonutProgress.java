/*
 * Keeps the donut progress view square: it measures as the parent class does, then sets both sides
 * to the smaller one, so 300 by 200 becomes 200 by 200.
 */
package com.beltevik.trekright.helpers.classes;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.circleprogress.DonutProgress;

public class TRDonutProgress extends DonutProgress {
    public TRDonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        int size = Math.min(width, height);

        this.setMeasuredDimension(size, size);
    }
}
