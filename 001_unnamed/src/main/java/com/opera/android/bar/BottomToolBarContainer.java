/*
 * Bottom toolbar layout that always measures its height to fit its content and caches the last
 * measure result, reusing it until a layout is requested.
 */
package com.opera.android.bar;

import android.content.Context;
import android.graphics.Region;
import android.util.AttributeSet;

import unnamed.BottomBarLayout;
import unnamed.AppViewUtils;

public class BottomToolBarContainer extends BottomBarLayout {
    public final AppViewUtils.SelectionState measureCache = new AppViewUtils.SelectionState();

    public BottomToolBarContainer(Context context) {
        super(context);
    }

    public BottomToolBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomToolBarContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns true without touching the region, reporting the container as opaque to the
     * transparent-region pass.
     */
    @Override
    public boolean gatherTransparentRegion(Region region) {
        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any height constraint from the parent is replaced with UNSPECIFIED, so the children
        // decide the height and the cache in effect depends only on the width spec.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        AppViewUtils.SelectionState cache = measureCache;

        // On a cache match, the stored width and height are returned without measuring the
        // children.
        if (cache.matchesPosition(widthMeasureSpec, heightMeasureSpec)) {
            setMeasuredDimension(cache.startIndex, cache.endIndex);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        cache.lastX = widthMeasureSpec;
        cache.lastY = heightMeasureSpec;
        cache.active = true;
        cache.startIndex = measuredWidth;
        cache.endIndex = measuredHeight;
    }

    @Override
    public void forceLayout() {
        super.forceLayout();
        // The null check covers calls made from the superclass constructor, before field
        // initialisers have run.
        if (measureCache != null) measureCache.active = false;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        if (measureCache != null) measureCache.active = false;
    }
}
