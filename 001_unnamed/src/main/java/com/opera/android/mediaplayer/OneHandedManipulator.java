/*
 * A row of an icon, a plus button and a minus button that forwards their clicks to a Listener and
 * repeats plus or minus while held. onFinishInflate wires the plus and minus clicks, and
 * setListener wires the icon click when asked. onInterceptTouchEvent watches touches without
 * taking them. A down on plus or minus schedules repeatRunnable after 500 ms, which then clicks
 * the pressed button every 100 ms until the finger lifts, the touch is cancelled, or the finger
 * leaves that button.
 */
package com.opera.android.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.leanplum.fcm.R;

import unnamed.AppViewUtils;

public class OneHandedManipulator extends LinearLayout {

    public interface Listener {
        void onIconClick();
        void onPlusClick();
        void onMinusClick();
    }

    public Listener listener;

    public OneHandedManipulator(Context context) {
        super(context);
    }

    public OneHandedManipulator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OneHandedManipulator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.icon:
                    if (listener != null) {
                        listener.onIconClick();
                    }
                    break;
                case com.opera.mini.nativc.R.id.minus:
                    if (listener != null) {
                        listener.onMinusClick();
                    }
                    break;
                case com.opera.mini.nativc.R.id.plus:
                    if (listener != null) {
                        listener.onPlusClick();
                    }
                    break;
            }
        }
    };

    /**
     * Only plus and minus are hit-tested, so the icon never auto-repeats; returns null when the
     * touch is on neither.
     */
    public final View findTouchedButton(MotionEvent event) {
        for (View button : new View[] { findViewById(com.opera.mini.nativc.R.id.plus), findViewById(com.opera.mini.nativc.R.id.minus) }) {
            if (AppViewUtils.containsPoint(button, event.getX(), event.getY())) {
                return button;
            }
        }
        return null;
    }

    public View pressedView;
    public final Runnable repeatRunnable =  new Runnable() {
        @Override
        public void run() {
            clickListener.onClick(pressedView);
            postDelayed(this, 100L);
        }
    };

    public void setIconResource(int iconResource) {
        ((ImageView) findViewById(R.id.icon)).setImageResource(iconResource);
    }

    /**
     * The icon gets a click handler only when container is true; plus and minus are wired in
     * onFinishInflate either way.
     */
    public void setListener(Listener l, boolean container) {
        listener = l;
        if (container)
            findViewById(R.id.icon).setOnClickListener(clickListener);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        findViewById(com.opera.mini.nativc.R.id.plus).setOnClickListener(clickListener);
        findViewById(com.opera.mini.nativc.R.id.minus).setOnClickListener(clickListener);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Sliding off the pressed button, including onto the other one, stops the repeat
                // and clears pressedView, so sliding back does not restart it.
                if (pressedView != findTouchedButton(event)) {
                    pressedView = null;
                    removeCallbacks(repeatRunnable);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                pressedView = findTouchedButton(event);
                // Holding plus for about 750 ms triggers repeats near 500, 600 and 700 ms, besides
                // any click the button itself delivers on release.
                if (pressedView != null)
                    postDelayed(repeatRunnable, 500L);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                removeCallbacks(repeatRunnable);
                break;
        }
        super.onInterceptTouchEvent(event);
        // Returning false leaves every event to the children, so their own click handling keeps
        // working.
        return false;
    }
}
