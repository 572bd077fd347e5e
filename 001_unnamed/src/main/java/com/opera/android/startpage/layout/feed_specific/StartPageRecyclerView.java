package com.opera.android.startpage.layout.feed_specific;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.opera.android.custom_views.MaxHeightRecyclerView;
import com.opera.mini.nativc.R;

import java.util.HashSet;
import java.util.Set;

import unnamed.BuilderUtil;
import unnamed.DebugLogger;
import unnamed.DeviceUtils;
import unnamed.FlingRelay;
import unnamed.PaddingSource;
import unnamed.ScrollListener2;
import unnamed.ViewUtils2;

/**
 * Start page recycler that relays flings, publishes content padding and scrolls items clear of the
 * toolbars.
 */
public class StartPageRecyclerView extends MaxHeightRecyclerView {
    public static final int paddingVertical = ((int) DeviceUtils.dpToPx(3.0f));
    public static final int paddingHorizontal = ((int) DeviceUtils.dpToPx(8.0f));
    public DebugLogger debugDrawer;
    public final Set<FlingListener> listeners = new HashSet();
    public PaddingProvider paddingProvider;

    public interface FlingListener {
    }

    /**
     * Holds the current content padding and notifies weakly held listeners of changes.
     */
    public static class PaddingProvider implements PaddingSource {
        public final Set<PaddingSource.Listener> listeners = BuilderUtil.newWeakSet();
        public Rect padding = new Rect(StartPageRecyclerView.paddingHorizontal, StartPageRecyclerView.paddingVertical, StartPageRecyclerView.paddingHorizontal, StartPageRecyclerView.paddingVertical);

        public void addListener(PaddingSource.Listener listener) {
            this.listeners.add(listener);
            Rect rect = this.padding;
            // New listeners receive the current padding at once, so they never wait for a change.
            listener.onPaddingChanged(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    public StartPageRecyclerView(Context context) {
        super(context);
        initPaddingProvider();
    }

    public StartPageRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaddingProvider();
    }

    public StartPageRecyclerView(Context context, AttributeSet attributeSet, int i) {
        // The style attribute argument is not passed to the superclass.
        super(context, attributeSet);
        initPaddingProvider();
    }

    public final void initPaddingProvider() {
        this.paddingProvider = new PaddingProvider();
    }

    @Override
    public boolean fling(int i, int i2) {
        // Listeners get the vertical velocity even when the superclass did not fling.
        boolean fling = super.fling(i, i2);
        for (FlingListener flingListener : this.listeners) {
            for (ScrollListener2 onFling : ((FlingRelay) flingListener).owner.listeners) {
                onFling.onFling(i2);
            }
        }
        return fling;
    }

    @Override
    public boolean dispatchNestedFling(float f, float f2, boolean z) {
        // For vertical lists, reports consumption only when the list can still scroll in the fling
        // direction.
        return super.dispatchNestedFling(f, f2, getLayoutManager().canScrollVertically() ? canScrollVertically(f2 < 0.0f ? -1 : 1) : z);
    }

    public void scrollToPositionAdjusted(int i, View view) {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
            View findViewByPosition = linearLayoutManager.findViewByPosition(i);
            if (findViewByPosition != null) {
                // First try to fit the whole item; failing that, fit just the given child view
                // inside it.
                if (fitInVisibleArea(i, findViewByPosition.getTop(), findViewByPosition.getBottom(), linearLayoutManager, 0)) {
                    return;
                }
                if (view != null && findViewByPosition instanceof ViewGroup) {
                    Point locationInGroup = ViewUtils2.getLocationInGroup(view, (ViewGroup) findViewByPosition);
                    int top = findViewByPosition.getTop() + locationInGroup.y;
                    // Two extra pixels below the child leave a small margin under it.
                    if (fitInVisibleArea(i, top, view.getHeight() + top + 2, linearLayoutManager, locationInGroup.y)) {
                        return;
                    }
                }
            }
        }
        // Fallback when nothing fits: a plain scroll that ignores the toolbars.
        getLayoutManager().scrollToPosition(i);
    }

    // Returns true if the given span is visible below the toolbars, scrolling it into view when it fits.
    public final boolean fitInVisibleArea(int i, int i2, int i3, LinearLayoutManager linearLayoutManager, int i4) {
        int height = getHeight();
        Resources resources = getContext().getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.action_bar_shade_height);
        int dimensionPixelSize2 = resources.getDimensionPixelSize(R.dimen.news_category_toolbar_height);
        int i5 = 0;
        // Visible area begins below the action bar shade and news category toolbar and ends at the
        // view's height.
        if (i2 >= i5 + dimensionPixelSize + dimensionPixelSize2 && i3 <= height) {
            return true;
        }
        if (i2 < i5 + dimensionPixelSize + dimensionPixelSize2) {
            // Span starts under the toolbars: shift it down to just below them if it then still
            // fits.
            if (i3 + (i5 + dimensionPixelSize + dimensionPixelSize2) - i2 <= height) {
                linearLayoutManager.scrollToPositionWithOffset(i, (i5 + dimensionPixelSize + dimensionPixelSize2) - i4);
                return true;
            }
        } else if ((height + i2) - i3 >= i5 + dimensionPixelSize + dimensionPixelSize2) {
            // Span runs past the bottom: align its bottom with the view's bottom if its top then
            // stays below the toolbars.
            linearLayoutManager.scrollToPositionWithOffset(i, (getHeight() - i4) + i2 - i3);
            return true;
        }
        return false;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (DebugLogger.enabled) {
            if (this.debugDrawer == null) {
                this.debugDrawer = new DebugLogger(getClass().getSimpleName(), this);
            }
            this.debugDrawer.recordFrame();
        }
        super.dispatchDraw(canvas);
    }

    public PaddingProvider getPaddingProvider() {
        return this.paddingProvider;
    }

    public void setContentPadding(Rect rect) {
        PaddingProvider paddingProvider2 = this.paddingProvider;
        // Equal padding is ignored, so listeners only hear real changes.
        if (!paddingProvider2.padding.equals(rect)) {
            paddingProvider2.padding = rect;
            for (PaddingSource.Listener listener : paddingProvider2.listeners) {
                Rect rect2 = paddingProvider2.padding;
                listener.onPaddingChanged(rect2.left, rect2.top, rect2.right, rect2.bottom);
            }
        }
    }

    public void addListener(FlingListener flingListener) {
        this.listeners.add(flingListener);
    }
}
