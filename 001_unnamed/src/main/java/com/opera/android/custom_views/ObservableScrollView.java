/*
 * Scroll view that reports scrolling to registered listeners in two forms: raw offset changes
 * through onScrollChanged, and single positions through onScrollPositionChanged and
 * notifyScrolled. It answers whether the first child can still be scrolled in each direction.
 * Across state saving, its scroll offsets are stored as percentages of the view's own width and
 * height and re-applied after the next layout.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScrollObservableListener;
import unnamed.ScrollObservable;

/**
 * Scroll view that forwards scroll changes and positions to registered ScrollObservableListener instances.
 */
public class ObservableScrollView
        extends FadingScrollView implements ScrollObservable {

    /**
     * Kept in insertion order; duplicates are allowed and each copy is called. Callbacks iterate
     * with for-each, so adding or removing a listener from inside a callback throws
     * ConcurrentModificationException.
     */
    public final List<unnamed.ScrollObservableListener> listeners = new ArrayList<>();
    public ObservableScrollView(Context context) {
        super(context);
    }
    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ObservableScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canScrollDown() {
        // The maximum offset is child height minus view height; with a child of 1000 and a view of
        // 400, scrolling down is possible while scrollY < 600.
        return isContentScrollable() && getScrollY() < getChildAt(0).getHeight() - getHeight();
    }

    @Override
    public boolean canScrollUp() {
        return isContentScrollable() && getScrollY() > 0;
    }
    
    @Override
    public void addListener(unnamed.ScrollObservableListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(unnamed.ScrollObservableListener listener) {
        listeners.remove(listener);
    }

    public void notifyScrolled(int scrollY) {
        for (unnamed.ScrollObservableListener listener: listeners) {
            listener.onScrolled(scrollY);
        }
    }

    public final boolean isContentScrollable() {
        // The child count is checked before getChildAt(0), and only that first child's height is
        // compared.
        return (getChildCount() > 0) && (getChildAt(0).getHeight() > getHeight());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            final double percentX = bundle.getDouble("scrollX_percent", 0);
            final double percentY = bundle.getDouble("scrollY_percent", 0);
            // Scrolling is posted so it runs after pending layout, when getWidth and getHeight
            // hold the new size; 25% of a height of 800 restores scrollY 200.
            post(new Runnable() {
                @Override
                public void run() {
                    scrollTo(
                            (int)(percentX * getWidth() / 100),
                            (int)(percentY * getHeight() / 100)
                    );
                }
            });
            // Unwraps the superclass state nested in the bundle; any non-Bundle state is passed up
            // unchanged.
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        double percentX, percentY;
        // Skipped before the first layout to avoid dividing by zero, in which case restore falls
        // back to 0. The percentage is relative to the view, not the content: scrollY 200 with
        // height 400 saves 50.0.
        if (getWidth() > 0 && getHeight() > 0) {
            percentX = ((getScrollX() * 100) / (double)getWidth());
            percentY = ((getScrollY() * 100) / (double)getHeight());
            bundle.putDouble("scrollX_percent", percentX);
            bundle.putDouble("scrollY_percent", percentY);
        }
        return bundle;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Listeners hear only real movement; a call with identical old and new offsets is dropped.
        if (l != oldl || t != oldt) {
	    for (ScrollObservableListener listener : listeners) {
	        listener.onParentScrolled(l, t, oldl, oldt);
	    }
        }
    }

    @Override
    public void onScrollPositionChanged(int pos) {
        // The superclass handles the position first, then every listener receives it through
        // onScrolled.
        super.onScrollPositionChanged(pos);
        notifyScrolled(pos);
    }
}
