/*
 * Grid view that grows to fit every row when its height is wrap_content, and narrows to its items
 * when it has fewer items than columns.
 */
package com.beltevik.trekright.helpers.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class SizableGridView extends GridView {
    public SizableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mSpec = heightMeasureSpec;
        if(getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT){
            // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by 2 to
            // fit.
            mSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, mSpec);
        int cols = getNumColumns();
        int itemCnt = getAdapter().getCount();
        if (itemCnt < cols) {
            // Example: 3 columns 100 px wide, 8 px spacing, 2 items and no padding give 208 px.
            int width = getColumnWidth() * itemCnt + getHorizontalSpacing() * Math.max(0, itemCnt - 1) + getListPaddingLeft() + getListPaddingRight();
            int height = getMeasuredHeight();

            setMeasuredDimension(width, height);
        }
    }
}
