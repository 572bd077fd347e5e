package com.opera.android.custom_views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The logo filled with water up to a level from 0 (empty) to 1 (full); the level is set at once
 * or animated over a duration, and the surface can keep waving.
 */
public class WaveView extends View {
    public static final long WAVE_PERIOD_MS = 2000;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public ValueAnimator animator;
    public float level;
    public boolean waving;

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(float level) {
        setLevel(level, 0, waving);
    }

    public void setLevel(float level, int durationMs) {
        setLevel(level, durationMs, waving);
    }

    public void setLevel(float target, int durationMs, boolean waving) {
        this.waving = waving;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (durationMs <= 0) {
            level = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(level, target);
        animator.setDuration(durationMs);
        animator.addUpdateListener(animation -> {
            level = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public float getLevel() {
        return level;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0 || level <= 0) {
            return;
        }
        float surface = height * (1 - Math.min(level, 1f));
        float amplitude = waving ? height * 0.03f : 0;
        double phase = 2 * Math.PI * (System.currentTimeMillis() % WAVE_PERIOD_MS) / WAVE_PERIOD_MS;
        path.reset();
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            path.lineTo(x, surface + amplitude * (float) Math.sin(phase + 2 * Math.PI * x / width));
        }
        path.lineTo(width, height);
        path.close();
        paint.setColor(0xff1a73e8);
        canvas.drawPath(path, paint);
        if (waving) {
            postInvalidateOnAnimation();
        }
    }
}
