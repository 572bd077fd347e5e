/*
 * Keeps a FrameLayout invisible unless it holds at least one child that has not yet left the
 * window. The count goes up when a direct child is added and down when that child detaches from
 * the window, and each change updates visibility.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class HiddenFragmentContainer extends FrameLayout {

    /**
     * Never drops below zero; a detach with a count of zero leaves it at zero.
     */
    public int visibleChildCount;

    /** Makes the container visible only while it has attached child views. */
    public final ViewGroup.OnHierarchyChangeListener childChangeListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct children are counted; each one gets the attach listener so its later
            // detach can lower the count.
            if (parent == HiddenFragmentContainer.this) {
                child.addOnAttachStateChangeListener(attachListener);
                visibleChildCount++;
                updateVisibility();
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) { /* ignore */ }
    };

    public final View.OnAttachStateChangeListener attachListener =
            new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) { /* ignore */ }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // The listener is removed right after, so each added child lowers the count at most
            // once until it is added again.
            if (visibleChildCount > 0) visibleChildCount--;
            v.removeOnAttachStateChangeListener(this);
            updateVisibility();
        }
    };

    public HiddenFragmentContainer(Context context) {
        super(context);
        init();
    }

    public HiddenFragmentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HiddenFragmentContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void updateVisibility() {
        boolean hasVisibleView = visibleChildCount > 0;
        // Skips setVisibility when nothing changes; a zero count gives INVISIBLE, which keeps the
        // container's layout space.
        if (hasVisibleView == (getVisibility() == VISIBLE)) return; // no change
        setVisibility(hasVisibleView ? VISIBLE : INVISIBLE);
    }

    public final void init() {
        // Runs before any child is added, so a new container starts out invisible.
        updateVisibility();
        setOnHierarchyChangeListener(childChangeListener);
    }
}
