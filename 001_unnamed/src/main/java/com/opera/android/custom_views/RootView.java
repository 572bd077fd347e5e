/*
 * Serves as the root container on top of ReorderableLayout. Each touch dispatch is timed with a
 * PerfBucket ticker and buckets, and when NativeSettings turns the overlay on, a rounded border is
 * stroked over the children. While onMeasure runs, the measuring flag makes getChildAt return a
 * zero-size placeholder for missing indices and makes view removal report an IllegalStateException
 * through ErrorConverter.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.DeviceUtils;
import unnamed.ErrorConverter;
import unnamed.NativeSettings;
import unnamed.PerfBucket;
import unnamed.ReorderableLayout;
import unnamed.RoundedDrawHelper;

/**
 * Root container view that times touch dispatch and, when the overlay
 * setting is on, draws a rounded border around its content.
 */
public class RootView extends ReorderableLayout {

    /**
     * Decides only whether PerfBucket.inputTouchSp is stopped after a dispatch; inputTouch is
     * stopped and restarted either way.
     */
    public boolean touchTracing = false;

    public final PerfBucket.Ticker touchTimer = new PerfBucket.Ticker();
    public int cornerRadius;
    public boolean measuring;

    public RootView(Context context) {
        super(context);
        initCornerRadius();
    }

    public RootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCornerRadius();
    }

    public RootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCornerRadius();
    }

    public void setTouchTracing(boolean enabled) {
        touchTracing = enabled;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(cornerRadius > 0) {
            // Drawn after the children so the border sits on top; the radius comes from
            // initCornerRadius and the colour is a fixed ARGB value.
            RoundedDrawHelper.strokeRect(canvas, 0, 0, getWidth(), getHeight(), cornerRadius, 0xaa673ab7);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchTimer.start();

        boolean result = super.dispatchTouchEvent(ev);

        touchTimer.stop();
        long time = touchTimer.timestamp;
        // The ticker is reset to zero after every dispatch, so each event is timed separately.
        touchTimer.timestamp = 0;
        if (touchTracing) {
            PerfBucket.inputTouchSp.stop();
        }
        PerfBucket.inputTouch.stop();

        PerfBucket.inputTouch.start();

        return result;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public View getChildAt(int index) {
        // Outside measurement this is the plain ViewGroup lookup.
        if(measuring == false) {
            return super.getChildAt(index);
        }
        View v = super.getChildAt(index);
        if (v != null) {
            return v;
        }
        // During measurement, an index with no child returns a new View with zero-size FrameLayout
        // params, so code that loops over children never gets null. That View is never added to
        // this layout, and a fresh one is made on every such call.
        View dummy = new View(getContext());
        dummy.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        return dummy;
    }

    public final void initCornerRadius() {
        if(NativeSettings.DEFAULT.hasSettings() && NativeSettings.DEFAULT.settings != null
                && NativeSettings.DEFAULT.settings.showOverlay) {
            // The radius stays 0 unless settings exist with showOverlay on, and a radius of 0
            // turns the border off in dispatchDraw.
            cornerRadius = (int) DeviceUtils.dpToPx(3.0f);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The flag covers only the superclass measure call, so only removals and getChildAt calls
        // made during it get the measuring behaviour.
        measuring = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuring = false;
    }

    @Override
    public void removeView(View view) {
        if(measuring) {
            // The removal still goes ahead after the report.
            ErrorConverter.report(new IllegalStateException("#removeView while #onMeasure"));
        }
        super.removeView(view);
    }

    @Override
    public void removeViewInLayout(View view) {
        if(measuring) {
            ErrorConverter.report(new IllegalStateException("#removeView while #onMeasure"));
        }
        super.removeViewInLayout(view);
    }
}
