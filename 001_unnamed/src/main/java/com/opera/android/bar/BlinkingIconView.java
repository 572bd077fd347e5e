/*
 * Draws a pulse around an image button. After a start delay the icon shrinks and springs back,
 * then a filled disc and, 350 ms later, a one-dp outline ring grow from the centre while fading
 * out. startBlink combines the three ValueAnimators into one AnimatorSet, whose update listeners
 * write radius fractions and alphas into fields. onDraw paints both circles from those fields
 * beneath the button's own content. Ending or cancelling the set resets every field, so an idle
 * view draws zero-size, transparent circles at unit scale.
 */
package com.opera.android.bar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.opera.android.custom_views.StylingImageButton;
import com.opera.mini.nativc.R;

import androidx.core.content.ContextCompat;
import androidx.core.view.animation.PathInterpolatorCompat;
import unnamed.DeviceUtils;

public class BlinkingIconView extends StylingImageButton {
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float strokeAlpha;
    public float fillAlpha;
    public float strokeRadiusFraction;
    public float fillRadiusFraction;

    public Animator blinkAnimator;

    /**
     * Outline width of one density-independent pixel, converted to pixels.
     */
    public static final float STROKE_WIDTH = DeviceUtils.dpToPx(1f);
    /**
     * Cubic easing curve with control points (0.65, 0) and (0.35, 1), slow at both ends.
     */
    public static final Interpolator BLINK_INTERPOLATOR =
            PathInterpolatorCompat.create(0.65f, 0, 0.35f, 1);

    public BlinkingIconView(Context context) {
        super(context);
        initPaints();
    }

    public BlinkingIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public BlinkingIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Runs from 0 to 1 over 2000 ms and reports the value as the radius fraction and 1 minus it as
     * the alpha. At 0.25, the circle is at a quarter of the maximum radius with alpha 0.75.
     */
    public final ValueAnimator createValueAnimator(final FloatPairListener listener) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(2000);
        valueAnimator.setInterpolator(BLINK_INTERPOLATOR);
        valueAnimator.addUpdateListener(animation -> {
            float value = ((float) animation.getAnimatedValue());
            listener.onValuesChanged(value, 1f - value);
        });
        return valueAnimator;
    }

    public void startBlink(boolean slowBlink) {
        // A blink that is already running or waiting to start is left alone; cancelBlink clears
        // it.
        if (blinkAnimator != null) return;

        // Scale goes 1, 0.75, 1 over 750 ms, shaped by an overshoot interpolator.
        ValueAnimator iconAnimator = ValueAnimator.ofFloat(1f, 0.75f, 1f);
        iconAnimator.setInterpolator(new OvershootInterpolator());
        iconAnimator.setDuration(750);
        iconAnimator.addUpdateListener(animation -> {
            float value = ((float) animation.getAnimatedValue());
            setScaleX(value);
            setScaleY(value);
        });

        ValueAnimator fillAnimator = createValueAnimator((radiusFraction, alpha) -> {
            fillRadiusFraction = radiusFraction;
            fillAlpha = alpha;
            invalidate();
        });
        ValueAnimator strokeAnimator = createValueAnimator((radiusFraction, alpha) -> {
            strokeRadiusFraction = radiusFraction;
            strokeAlpha = alpha;
            invalidate();
        });
        strokeAnimator.setStartDelay(350);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            private void resetState() {
                blinkAnimator = null;
                fillRadiusFraction = 0f;
                fillAlpha = 0f;
                strokeRadiusFraction = 0f;
                strokeAlpha = 0f;
                setScaleX(1f);
                setScaleY(1f);
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                resetState();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                resetState();
            }
        });
        // The icon bounce plays first, then fill and stroke together, with the stroke keeping its
        // own 350 ms delay. The whole set waits 2500 ms for a slow blink or 500 ms otherwise.
        animatorSet.play(fillAnimator).with(strokeAnimator).after(iconAnimator);
        animatorSet.setStartDelay(slowBlink ? 2500 : 500);

        blinkAnimator = animatorSet;
        animatorSet.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The maximum radius is half the smaller side, so both circles fit inside the view.
        float radius = Math.min(width, height) / 2f;

        int restoreCount = canvas.save();
        canvas.translate(width / 2, height / 2);
        // The alpha fraction is scaled to 0-255 and clamped; 0.75 becomes 191.
        fillPaint.setAlpha(DeviceUtils.clampInt((int) (fillAlpha * 255), 0, 255));
        canvas.drawCircle(0, 0, fillRadiusFraction * radius, fillPaint);
        strokePaint.setAlpha(DeviceUtils.clampInt((int) (strokeAlpha * 255), 0, 255));
        canvas.drawCircle(0, 0, strokeRadiusFraction * radius, strokePaint);
        canvas.restoreToCount(restoreCount);

        // The button is drawn after the circles, so its icon sits on top of them.
        super.onDraw(canvas);
    }

    public void cancelBlink() {
        if (blinkAnimator == null) return;
        blinkAnimator.cancel();
        blinkAnimator = null;
    }

    public final void initPaints() {
        int color = ContextCompat.getColor(getContext(), R.color.navbar_search_icon_blink_color);
        // Replaces the paints from the field initialisers with coloured ones; both circles share
        // the blink colour.
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(STROKE_WIDTH);
    }

    /**
     * In this view, the first value is a radius fraction and the second an alpha.
     */
    public interface FloatPairListener {
        void onValuesChanged(float first, float second);
    }
}
