/*
 * Lays items out linearly with a larger offscreen area for smoother scrolling. It returns a
 * caller-set positive space, or 600 otherwise, and turns off predictive item animations.
 */
package com.beltevik.trekright.UseCases.TabDashboard;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager with a configurable extra layout space for the
 * RecyclerView.
 */
public class VariableScrollSpeedLinearLayoutManager extends LinearLayoutManager {

    /**
     * Extra layout space override
     */
    private int extraLayoutSpace = -1;


    public VariableScrollSpeedLinearLayoutManager(Context c) {
        super(c);
    }


    public void setExtraLayoutSpace(int space) {
        this.extraLayoutSpace = space;
    }


    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // The default -1, or any value up to 0, yields 600; for example, setExtraLayoutSpace(1200)
        // yields 1200.
        return extraLayoutSpace > 0 ? extraLayoutSpace : 600;
    }


    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false skips the extra pre-layout pass used for predictive animations.
        return false;
    }


}
