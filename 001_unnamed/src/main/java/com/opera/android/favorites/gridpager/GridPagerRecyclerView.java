/*
 * RecyclerView for the paged favorites grid that keeps its parent from intercepting a touch
 * gesture from the first down until the gesture ends. It disables the overscroll effect but still
 * exposes a configured overscroll distance. On a configuration change it resets a
 * GridPagerLayoutManager and flags the attached snapper for a reset.
 */
package com.opera.android.favorites.gridpager;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.GridPagerSnapper;
import unnamed.OverScrollConfig;
import unnamed.ScrollSnapper;

public class GridPagerRecyclerView extends RecyclerView {

    public final int overScrollDistance;
    public ScrollSnapper scrollListener;

    public GridPagerRecyclerView(Context context) {
        this(context, null);
    }

    public GridPagerRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridPagerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The overscroll distance is read from the view attributes even though the built-in
        // overscroll effect is turned off.
        OverScrollConfig p = new OverScrollConfig(getResources());
        p.readAttributes(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        overScrollDistance = p.overScrollDistance;
    }

    public void setScrollListener(ScrollSnapper scrollListener) {
        this.scrollListener = scrollListener;
    }

    public int getOverScrollDistance() {
        return overScrollDistance;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                // The parent may intercept again only after up or cancel, so a gesture that starts
                // here stays with this view.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null && layoutManager instanceof GridPagerLayoutManager) {
            ((GridPagerLayoutManager) layoutManager).resetToFirstPage();
        }

        if (scrollListener != null) {
            ((GridPagerSnapper) scrollListener).resetPending = true;
        }
    }
}
