/*
 * Frame layout that reports an extra click when a single tap is confirmed anywhere inside it,
 * children included. A GestureDetector sees touches both while they are routed to children,
 * through onInterceptTouchEvent, and when the layout handles them itself, through onTouchEvent.
 * Neither hook changes where the events go.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.ExtraClickView;

public class ExtraClickFrameLayout extends FrameLayout implements ExtraClickView {

    public final GestureDetector gestureDetector;
    /**
     * Read by TapListener at tap time, so replacing it takes effect on the next tap; null silences
     * the extra click.
     */
    public View.OnClickListener clickListener;

    public ExtraClickFrameLayout(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new TapListener());
    }

    public ExtraClickFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new TapListener());
    }

    public ExtraClickFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new TapListener());
    }

    @Override
    public void setExtraClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // Never intercepts, so children keep receiving the whole gesture.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);

        // The layout's own click and long-press handling still runs after the detector has seen
        // the event.
        return super.onTouchEvent(event);
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (clickListener != null) {
                clickListener.onClick(ExtraClickFrameLayout.this);
            }
            return true;
        }
    }
}
