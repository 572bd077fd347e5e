/*
 * Draws a round progress ring whose progress is a percentage, where 100 is a full circle, and can
 * animate it toward 0 or 100. Setters store a value and call invalidate, and onDraw reads the
 * shared paint, bounds and stroke width to redraw. Once setDotColor has been called, a full ring
 * in a second color is drawn under the arc.
 */
package com.opera.android.androidnearby.customviews;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

import com.opera.mini.nativc.R;

public class CircularProgressView extends View {

    public RectF bounds = new RectF();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float strokeWidth;
    public float progress = 0;
    public boolean dotVisible;
    public int dotColor, color;

    public CircularProgressView(Context context) {
        super(context);
        initPaint();
    }

    public CircularProgressView(Context context,
                                AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircularProgressView(Context context,
                                AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint.setStyle(Paint.Style.STROKE);

        // Kept in a field because onDraw insets the bounds by half of it.
        strokeWidth = getResources().getDimension(R.dimen.android_nearby_progress_stroke_width);

        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

    }

    public void setProgress(float progress) {
        // Negative values become 0, but values above 100 are not capped.
        this.progress =  Math.max(0, progress);
        invalidate();
    }

    public void setDotColor(int color) {
        dotVisible = true;
        dotColor = color;
        invalidate();
    }

    public void animateReset(long duration) {
        animateProgress(new AccelerateInterpolator(), duration, 0);
    }

    public final void animateProgress(TimeInterpolator interpolator,
                                      long duration,
                                      float target) {
        // The animation starts from the current progress, so a reset continues from wherever the
        // ring is. Each frame goes through setProgress, which redraws.
        ValueAnimator anim = ValueAnimator.ofFloat(progress, target);
        anim.setInterpolator(interpolator);
        anim.setDuration(duration);

        anim.addUpdateListener(animation -> {
            setProgress(((float) animation.getAnimatedValue()));
        });

        anim.start();
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void animateComplete(long duration) {
        animateProgress(new AccelerateDecelerateInterpolator(), duration, 100);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        bounds.set(0, 0, getWidth(), getHeight());
        // A stroke straddles its path, so insetting by half the width keeps the whole stroke
        // inside the view.
        bounds.inset(strokeWidth / 2, strokeWidth / 2);

        if (dotVisible) {
            paint.setColor(dotColor);
            // Because the paint uses stroke style, this draws a ring rather than a disc. The color
            // is restored afterwards so the arc uses the main color.
            canvas.drawOval(bounds, paint);
            paint.setColor(color);
        }

        // Angle 270 is the top of the circle. Progress 25 sweeps 360 * 25 / 100 = 90 degrees, a
        // quarter ring drawn clockwise.
        canvas.drawArc(bounds, 270, 360  * progress / 100, false, paint);
    }
}
