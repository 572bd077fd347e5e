package com.opera.android.custom_views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager that lays out the given number of pixels beyond the visible area, so
 * cards just off screen are ready before they scroll in.
 */
public class ExtraLayoutSpaceLinearLayoutManager extends LinearLayoutManager {
    public final int extraLayoutSpace;

    public ExtraLayoutSpaceLinearLayoutManager(Context context, int orientation, int extraLayoutSpace) {
        super(context, orientation, false);
        this.extraLayoutSpace = extraLayoutSpace;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return extraLayoutSpace;
    }
}
