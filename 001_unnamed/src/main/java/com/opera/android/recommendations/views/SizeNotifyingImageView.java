/*
 * Extends AsyncImageView to report its size to an optional SizeListener after layout. The report
 * is posted rather than made during layout, so the listener runs once the layout pass is over and
 * reads the measured width and height at that moment.
 */
package com.opera.android.recommendations.views;

import android.content.Context;
import android.util.AttributeSet;

import com.opera.android.custom_views.AsyncImageView;

public class SizeNotifyingImageView extends AsyncImageView {

    public interface SizeListener {
        public void onSizeChanged(int width, int height);
    }

    public SizeListener sizeListener;

    public SizeNotifyingImageView(Context context) {
        super(context);
    }

    public SizeNotifyingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeNotifyingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSizeListener(SizeListener listener) {
        sizeListener = listener;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (sizeListener != null) {
            // Posted on every layout, whether or not the bounds changed.
            post(notifyRunnable);
        }
    }

    /**
     * Rereads sizeListener when it runs, so clearing the listener after a post but before it runs
     * means no callback.
     */
    public final Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            SizeListener listener = sizeListener;
            if (listener != null) {
                listener.onSizeChanged(getMeasuredWidth(), getMeasuredHeight());
            }
        }
    };

}
