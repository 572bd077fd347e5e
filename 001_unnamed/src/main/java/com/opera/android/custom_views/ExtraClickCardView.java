/*
 * Card view that reports an extra click on a confirmed single tap and a touch-down on each
 * first-finger press, without taking any touch away from its children or its own handling. One
 * GestureDetector is fed from both onInterceptTouchEvent, which sees touches headed for children,
 * and onTouchEvent, which sees touches the card handles itself.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ExtraClickView;

public class ExtraClickCardView extends CardView implements ExtraClickView {

    public View.OnClickListener onClickListener;
    /**
     * Assigned directly through this public field; invoked on each ACTION_DOWN seen during
     * interception.
     */
    public View.OnClickListener touchDownListener;
    public final GestureDetector gestureDetector;


    public ExtraClickCardView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new TapListener());
    }

    public ExtraClickCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new TapListener());
    }

    public ExtraClickCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new TapListener());
    }

    @Override
    public void setExtraClickListener(View.OnClickListener clickListener) {
        this.onClickListener = clickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Feeding the detector before children get the event lets a tap on a child confirm a tap
        // on the card.
        gestureDetector.onTouchEvent(ev);

        // Notify the touch-down listener as soon as the finger goes down
        int eventAction = ev.getAction();
        // Masking drops the pointer index, and a later finger yields ACTION_POINTER_DOWN, so only
        // the first finger triggers touchDownListener.
        switch (eventAction & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (touchDownListener != null) {
                    touchDownListener.onClick(this);
                }
                break;
        }
        // Always false, so the card only watches and never takes the gesture from its children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);

        return super.onTouchEvent(event);
    }

    /**
     * onSingleTapConfirmed fires only after the double-tap timeout passes with no second tap, so
     * the extra click arrives later than a plain click.
     */
    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (onClickListener != null) {
                onClickListener.onClick(ExtraClickCardView.this);
            }
            return true;
        }
    }
}
