/*
 * A frame layout that watches every touch passing through it and reports vertical drags to a
 * SwipeListener, without consuming any event itself. A gesture becomes a candidate on ACTION_DOWN,
 * stops being one once horizontal movement exceeds the touch slop, and ends on UP or CANCEL.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SwipeDetectingFrameLayout extends LayoutDirectionFrameLayout {
    /**
     * The system touch slop in pixels for this context.
     */
    public final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public boolean swiping;
    public float downX;
    public float downY;

    public interface SwipeListener {
        void onSwipe(float distanceY);
    }

    public SwipeListener swipeListener;

    public SwipeDetectingFrameLayout(Context context) {
        super(context);
    }

    public SwipeDetectingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeDetectingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                swiping = true;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once horizontal drift passes the slop, the gesture stays disqualified until the
                // next DOWN, even if the finger moves back.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    swiping = false;
                }
                if (swiping) {
                    // dy is measured from the down point, so every move past the slop reports the
                    // total distance. With a slop of 8 and a finger 20 px above the start, onSwipe
                    // receives -20.
                    float dy = ev.getY() - downY;
                    if (swipeListener != null && Math.abs(dy) > touchSlop) {
                        swipeListener.onSwipe(dy);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                swiping = false;
                break;
        }
        // Every event still goes to the superclass and children, and their result is returned.
        return super.dispatchTouchEvent(ev);
    }
}
