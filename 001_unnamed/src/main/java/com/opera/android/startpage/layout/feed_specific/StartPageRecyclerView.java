/*
 * A start page RecyclerView that adds fling relaying, content padding distribution and
 * toolbar-aware scrolling. Each fling is forwarded to the scroll listeners owned by every
 * registered FlingListener. Nested flings report whether the list can still scroll. Padding
 * changes are pushed through a PaddingProvider to its listeners. scrollToPositionAdjusted tries to
 * bring an item, or a child view inside it, fully into the area below the shade and category
 * toolbar, and falls back to a plain scroll otherwise.
 */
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
import unnamed.ScrollObservableListener;
import unnamed.AppViewUtils;

public class StartPageRecyclerView extends MaxHeightRecyclerView {
    /**
     * Default content padding is 3dp vertically and 8dp horizontally, converted to pixels once
     * when the class loads.
     */
    public static final int paddingVertical = ((int) DeviceUtils.dpToPx(3.0f));
    public static final int paddingHorizontal = ((int) DeviceUtils.dpToPx(8.0f));
    public DebugLogger debugDrawer;
    /**
     * fling casts each entry to FlingRelay, so only that type may be added. The HashSet ignores a
     * second add of the same listener.
     */
    public final Set<FlingListener> listeners = new HashSet();
    public PaddingProvider paddingProvider;

    public interface FlingListener {
    }

    public static class PaddingProvider implements PaddingSource {
        public final Set<PaddingSource.Listener> listeners = BuilderUtil.newWeakSet();
        public Rect padding = new Rect(StartPageRecyclerView.paddingHorizontal, StartPageRecyclerView.paddingVertical, StartPageRecyclerView.paddingHorizontal, StartPageRecyclerView.paddingVertical);

        public void addListener(PaddingSource.Listener listener) {
            this.listeners.add(listener);
            // A new listener receives the current padding at once, without waiting for a change.
            Rect rect = this.padding;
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

    public StartPageRecyclerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet);
        initPaddingProvider();
    }

    /**
     * Every constructor calls this, so getPaddingProvider returns a provider from construction
     * onward.
     */
    public final void initPaddingProvider() {
        this.paddingProvider = new PaddingProvider();
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Listeners receive only the vertical velocity, and they are notified whatever super.fling
        // returned.
        boolean fling = super.fling(velocityX, velocityY);
        for (FlingListener flingListener : this.listeners) {
            for (ScrollObservableListener scrollListener : ((FlingRelay) flingListener).owner.listeners) {
                scrollListener.onFling(velocityY);
            }
        }
        return fling;
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        // For vertical layouts, the consumed flag is replaced by whether the list can still scroll
        // in the fling direction; negative velocity checks upward. Other layouts pass the caller's
        // flag through unchanged.
        return super.dispatchNestedFling(velocityX, velocityY, getLayoutManager().canScrollVertically() ? canScrollVertically(velocityY < 0.0f ? -1 : 1) : consumed);
    }

    public void scrollToPositionAdjusted(int position, View view) {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
            // findViewByPosition returns null for an item that is not laid out, and the method
            // then falls back to scrollToPosition.
            View itemView = linearLayoutManager.findViewByPosition(position);
            if (itemView != null) {
                if (fitInVisibleArea(position, itemView.getTop(), itemView.getBottom(), linearLayoutManager, 0)) {
                    return;
                }
                // When the whole item does not fit, the code tries just the given child view. Its
                // span starts at the item top plus its offset inside the item, and its bottom is
                // extended by 2 pixels.
                if (view != null && itemView instanceof ViewGroup) {
                    Point locationInGroup = AppViewUtils.getLocationInGroup(view, (ViewGroup) itemView);
                    int top = itemView.getTop() + locationInGroup.y;
                    if (fitInVisibleArea(position, top, view.getHeight() + top + 2, linearLayoutManager, locationInGroup.y)) {
                        return;
                    }
                }
            }
        }
        // Also reached when the layout manager is not linear or when neither span could be fitted.
        getLayoutManager().scrollToPosition(position);
    }

    // Returns true if the given span is visible below the toolbars, scrolling it into view when it fits.
    public final boolean fitInVisibleArea(int position, int top, int bottom, LinearLayoutManager linearLayoutManager, int childOffset) {
        int height = getHeight();
        Resources resources = getContext().getResources();
        int shadeHeight = resources.getDimensionPixelSize(R.dimen.action_bar_shade_height);
        int toolbarHeight = resources.getDimensionPixelSize(R.dimen.news_category_toolbar_height);
        // The visible band runs from the shade plus toolbar height down to the view height, and a
        // span already inside it needs no scroll.
        if (top >= shadeHeight + toolbarHeight && bottom <= height) {
            return true;
        }
        // Worked example: with height 1000 and shade plus toolbar 100, a span from 50 to 600 gives
        // 600+100-50 = 650 <= 1000. The item is then placed at offset 100 minus childOffset, which
        // puts the span's top right under the toolbar.
        if (top < shadeHeight + toolbarHeight) {
            if (bottom + (shadeHeight + toolbarHeight) - top <= height) {
                linearLayoutManager.scrollToPositionWithOffset(position, (shadeHeight + toolbarHeight) - childOffset);
                return true;
            }
        } else if ((height + top) - bottom >= shadeHeight + toolbarHeight) {
            linearLayoutManager.scrollToPositionWithOffset(position, (getHeight() - childOffset) + top - bottom);
            return true;
        }
        // The span is taller than the band, so the caller falls back to another attempt.
        return false;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (DebugLogger.enabled) {
            // The recorder is created on the first frame drawn while debug logging is enabled and
            // reused after that.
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
        PaddingProvider provider = this.paddingProvider;
        // A rect equal to the current one is ignored, so listeners hear only real changes.
        if (!provider.padding.equals(rect)) {
            provider.padding = rect;
            for (PaddingSource.Listener listener : provider.listeners) {
                Rect padding = provider.padding;
                listener.onPaddingChanged(padding.left, padding.top, padding.right, padding.bottom);
            }
        }
    }

    public void addListener(FlingListener flingListener) {
        this.listeners.add(flingListener);
    }
}
