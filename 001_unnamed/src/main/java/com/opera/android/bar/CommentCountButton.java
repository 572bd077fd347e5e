/*
 * Badge button that shows a comment count as decimal text. increment, decrementCount and setCount
 * change the count, setCountVisible turns the badge on and off, and each change redraws the view.
 */
package com.opera.android.bar;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.CountBadgeButton;

public class CommentCountButton extends CountBadgeButton {
    public int count;
    public boolean countVisible = true;

    public CommentCountButton(Context context) {
        this(context, null);
    }

    public CommentCountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentCountButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public String getCountText() {
        return String.valueOf(count);
    }

    @Override
    public float getBaselineShift() {
        return -0.08f;
    }

    @Override
    public boolean isCountEnabled() {
        // The superclass is still consulted, but visibility alone decides the result.
        if (countVisible) {
            super.isCountEnabled();
            return true;
        }
        return false;
    }

    public void increment() {
        count = count + 1;
        invalidate();
    }

    public void decrementCount(int decrement) {
        // The count never goes below zero: a count of 3 decremented by 5 becomes 0.
        count = Math.max(count - decrement, 0);
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setCountVisible(boolean visible) {
        // No redraw happens when the visibility is unchanged.
        if (countVisible == visible) {
            return;
        }
        countVisible = visible;
        invalidate();
    }
}
