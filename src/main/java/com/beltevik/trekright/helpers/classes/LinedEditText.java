/*
 * Edit text that draws a horizontal rule under each text line, in the note sheet line colour,
 * before the text itself is drawn.
 */
package com.beltevik.trekright.helpers.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.ColorHelper;

public class LinedEditText extends AppCompatEditText {
    /**
     * Allocated once and reused on each draw.
     */
    private Rect textBounds;
    private Paint linePaint;

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        textBounds = new Rect();
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(ColorHelper.getColor(context, R.color.note_sheet_background_line));
        linePaint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineCount = getLineCount();
        Rect textBounds = this.textBounds;
        Paint linePaint = this.linePaint;
        for (int i = 0; i < lineCount; i++) {
            // getLineBounds returns line i's baseline and fills textBounds; the rule sits 5 px
            // below it and reaches 35 px past the line's right edge.
            float baseline = getLineBounds(i, textBounds) + 5;
            canvas.drawLine(0, baseline, textBounds.right+35, baseline, linePaint);
        }

        // Calling super after the rules puts the text on top of them.
        super.onDraw(canvas);
    }
}
