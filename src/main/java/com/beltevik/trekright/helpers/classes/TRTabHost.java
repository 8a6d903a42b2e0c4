/*
 * Tab host whose onTabChanged only delegates to the parent class, and whose onTouchModeChanged has
 * an empty body, so the parent's touch-mode handling never runs.
 */
package com.beltevik.trekright.helpers.classes;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

public class TRTabHost extends FragmentTabHost {
    public TRTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onTabChanged(String tabId) {
        super.onTabChanged(tabId);
    }
    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
        // touch mode changes are deliberately ignored
    }
}
