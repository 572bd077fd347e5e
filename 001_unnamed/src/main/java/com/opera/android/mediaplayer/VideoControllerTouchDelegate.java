/*
 * Turns vertical drags over this frame into seek bar changes and taps into performClick.
 * onTouchEvent feeds each event to the gesture detector. The detector records the bar's progress
 * on each down and, once a drag is mostly vertical, sets the progress from that start and the drag
 * distance; up or cancel ends drag mode. setSeekBar must be called before the first touch, since
 * every down reads the bar.
 */
package com.opera.android.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.SeekBar;

public class VideoControllerTouchDelegate extends FrameLayout {

    public interface ProgressListener {

    }

    public ProgressListener listener;

    public SeekBar seekBar;

    public int startProgress;

    public final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            startProgress = seekBar.getProgress();
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return performClick();
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float distX = e2.getRawX() - e1.getRawX();
            float distY = e2.getRawY() - e1.getRawY();
            // A drag counts as vertical when its total vertical offset exceeds three times the
            // horizontal one. Once set, scrolling stays true until the gesture ends, even if the
            // drag later turns sideways.
            if (Math.abs(distY) > 3 * Math.abs(distX)) {
                scrolling = true;
            }
            if (scrolling) {
                // With a max of 1000 and a 200 px tall bar, dragging up 50 px adds 250 to the
                // start progress, and dragging down subtracts.
                seekBar.setProgress(startProgress -
                        (int) (seekBar.getMax() * distY / seekBar.getHeight()));
                return true;
            }
            return false;
        }
    });

    public boolean scrolling = false;

    public VideoControllerTouchDelegate(Context context) {
        super(context);
    }

    public VideoControllerTouchDelegate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoControllerTouchDelegate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSeekBar(SeekBar bar) {
        seekBar = bar;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                scrolling = false;
        }
        return true;
    }
}
