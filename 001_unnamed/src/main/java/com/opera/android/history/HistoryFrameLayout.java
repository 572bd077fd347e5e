/*
 * Wraps a HistoryAdapterView, taken as its first child, and draws vertical scroll bars for it. The
 * scroll extent, offset and range are read from that child instead of from this layout, and each
 * scroll the child reports wakes the bars. The child is wired up only in onFinishInflate, so the
 * layout must come from inflation, with the adapter view as its first child, before any scroll bar
 * value is computed. A flag set from outside can stop the bars from appearing.
 */
package com.opera.android.history;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HistoryFrameLayout extends FrameLayout implements HistoryAdapterView.ScrollListener {
    public HistoryAdapterView adapterView;
    public boolean suppressScrollBars;

    public HistoryFrameLayout(Context context) {
        super(context);
        // ViewGroups skip their own drawing by default. Clearing that flag lets the framework run
        // this view's draw pass, which is where scroll bars are painted.
        setWillNotDraw(false);
    }

    public HistoryFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public HistoryFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HistoryFrameLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setWillNotDraw(false);
    }

    public void setSuppressScrollBars(boolean suppressScrollBars) {
        this.suppressScrollBars = suppressScrollBars;
    }

    @Override
    public boolean awakenScrollBars() {
        // Returning false reports that no bars were shown, so while suppressed none of the three
        // awakening overloads reaches the framework.
        if (suppressScrollBars) {
            return false;
        }
        return super.awakenScrollBars();
    }

    @Override
    public boolean awakenScrollBars(int startDelay) {
        if (suppressScrollBars) {
            return false;
        }
        return super.awakenScrollBars(startDelay);
    }

    @Override
    public boolean awakenScrollBars(int startDelay, boolean invalidate) {
        if (suppressScrollBars) {
            return false;
        }
        return super.awakenScrollBars(startDelay, invalidate);
    }

    @Override
    public int computeVerticalScrollExtent() {
        return adapterView.getViewHeight();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return adapterView.getScrollY();
    }

    @Override
    public int computeVerticalScrollRange() {
        return adapterView.getHeight();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.adapterView = (HistoryAdapterView) getChildAt(0);
        this.adapterView.setScrollListener(this);
    }

    @Override
    public void onScrollChanged() {
        awakenScrollBars();
    }
}
