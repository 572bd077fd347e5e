/*
 * Draws a horizontal bar as two rounded rects: a background that fills the padded content area,
 * and a progress rect anchored at the start edge for the layout direction, plus an optional
 * shimmer that sweeps across the filled part. setProgress either applies a value at once or runs
 * progressAnimator, and every animation frame goes through applyProgress. applyProgress resizes
 * progressRect and posts a VisibilityChangedEvent on EventBus when the bar appears or disappears.
 * onLayout rebuilds the rects from the padding, and the layout direction comes from the
 * DialogButtonLayout helper through onDirectionChanged.
 */
package com.opera.android.custom_views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.opera.android.R;

import unnamed.ColorAlphaUtils;
import unnamed.DeviceUtils;
import unnamed.DialogButtonLayout;
import unnamed.EventBus;
import unnamed.Interpolators;

/**
 * A progress bar that follows the layout direction and can animate its progress changes.
 */
public class ProgressBar extends View implements ValueAnimator.AnimatorUpdateListener,
        DialogButtonLayout.DialogButtonLayoutHost {

    /**
     * The shimmer gradient is 100 dp wide; the span is the extra distance it travels, so each
     * pulse moves it 260 dp in total.
     */
    public static final int SHIMMER_WIDTH = (int) DeviceUtils.dpToPx(100.0F);
    public static final int SHIMMER_SPAN = (int) DeviceUtils.dpToPx(160.0F);
    public final Rect contentRect = new Rect();
    public final RectF progressRect = new RectF();
    public final RectF backgroundRect = new RectF();
    public final Paint progressPaint = new Paint();
    public final Paint backgroundPaint = new Paint();
    public final ValueAnimator progressAnimator = new ValueAnimator();
    public float progress;
    /**
     * End value of the running animation; setProgress compares new requests against it while
     * animating.
     */
    public float targetProgress;
    public boolean alwaysShow;
    public float cornerRadius;
    /**
     * Zero means no shimmer is running.
     */
    public long lastPulseTime;
    /**
     * A tint of zero disables the shimmer, because updateGradient returns early.
     */
    public int gradientColor;
    public DialogButtonLayout helper;
    // shimmer
    public Drawable gradientDrawable;
    public boolean isRtl;

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        progressAnimator.addUpdateListener(this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressBar, defStyleAttr, 0);

        // Styleable index 0 gives the background color and index 1 the progress color, both
        // defaulting to 0.
        backgroundPaint.setColor(a.getColor(0, 0));
        progressPaint.setColor(a.getColor(1, 0));

        a.recycle();

        helper = new DialogButtonLayout(context, this, attrs);
    }

    /**
     * Animate the progress bar from the current position to the specified value with the given
     * duration. If a new setProgress is called before the end, the current animation is retargeted
     * at the specifed position.
     */
    public void setProgress(float progress, int durationMillis) {
        // while already retargeting use last target..
        float target = isAnimating() ? targetProgress : this.progress;

        // Comparing against the pending target means a repeated request for the same value does
        // not restart the animation.
        if (progress == target) {
            return;
        }

        // shrink & hide = now
        if (progress < this.progress) {
            // Decreases compare against the displayed value, e.g. 0.6 down to 0.2 jumps at once.
            durationMillis = 0;
        }

        if (durationMillis > 0) {
            Interpolator interpolator;

            // Retargeting a running animation switches to a decelerating curve, so the bar does
            // not slow down and speed up again mid-move.
            if (isAnimating()) {
                progressAnimator.cancel();
                interpolator = Interpolators.decelerate;
            } else {
                interpolator = Interpolators.standard;
            }

            this.targetProgress = progress;
            progressAnimator.setFloatValues(this.progress, targetProgress);
            progressAnimator.setDuration(durationMillis);
            progressAnimator.setInterpolator(interpolator);
            progressAnimator.start();
            invalidate();
        } else {
            // Stops any animation so it cannot overwrite the jump on its next frame.
            progressAnimator.cancel();
            targetProgress = progress;
            applyProgress(progress);
            // go now.
            invalidate();
        }
    }

    /**
     * Set the progress, animated over 250 ms if {@code visible} is true, otherwise at once.
     *
     * @param progress A value between 0 and 1.
     * @param visible Whether the change is animated.
     */
    public void setProgressAnimated(float progress, boolean visible) {
        setProgress(progress, visible ? 250 : 0);
    }


    /**
     * Set the background and progress colors of the progress bar.
     */
    public void setColors(int background, int progressColor) {
        // A tint of 0 makes updateGradient skip rebuilding the shimmer drawable.
        setColorsAndTint(background, progressColor, 0);
    }

    /**
     * Set the background, progress colors, and gradient highlight of the progress bar.
     */
    public void setColorsAndTint(int background, int progressColor, int tintColor) {
        progressPaint.setColor(progressColor);
        backgroundPaint.setColor(background);
        gradientColor = tintColor;

        updateGradient();
        invalidate();
    }

    @Override
    public void onDirectionChanged(boolean isRtl) {
        // The direction is read from the helper, and the gradient is rebuilt so it faces the new
        // direction.
        this.isRtl = helper.getDirection() == LAYOUT_DIRECTION_RTL;
        updateGradient();
    }

    public final boolean isAnimating() {
        return progressAnimator.isStarted() && progressAnimator.isRunning();
    }

    public final boolean isVisibleAt(float progress) {
        // Hidden at 0, and at 1 unless alwaysShow is set; e.g. 0.5 is visible, 1.0 is hidden by
        // default.
        return progress > 0f && (progress < 1f || alwaysShow);
    }

    public final void updateGradient() {
        if (gradientColor == 0) {
            return;
        }

        // The gradient runs from a transparent tint to the tint at alpha 191, brightest on the
        // side it moves toward.
        int[] colors = {
                ColorAlphaUtils.withAlpha(gradientColor, 0),
                ColorAlphaUtils.withAlpha(gradientColor, 191),
        };
        GradientDrawable.Orientation orientation =
                isRtl ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT;
        gradientDrawable = new GradientDrawable(orientation, colors);
    }

    public final void applyProgress(float progress) {
        if (this.progress == progress) {
            return;
        }

        boolean willVisible = isVisibleAt(progress);
        // The event is posted only on a transition, e.g. 0 to 0.1 posts true, 0.1 to 0.3 posts
        // nothing, and 0.3 to 1 posts false when alwaysShow is off.
        boolean doPost = willVisible != isVisibleAt(this.progress);
        this.progress = progress;
        updateProgressRect();

        if (doPost) {
            EventBus.post(new VisibilityChangedEvent(willVisible));
        }
    }

    /**
     * Keep the bar visible when the progress is maxed. Off, the bar hides at 1.
     */
    public void setAlwaysShow(boolean alwaysShow) {
        if (this.alwaysShow == alwaysShow) {
            return;
        }

        this.alwaysShow = alwaysShow;

        // The visibility changes only at full progress, so only then does the bar need a redraw.
        if (progress >= 1f) {
            invalidate();
        }
    }

    public void setCornerRadius(float radiusPx) {
        cornerRadius = radiusPx;
    }

    public boolean isProgressVisible() {
        return isVisibleAt(progress);
    }

    /**
     * Sweep a shimmer across the bar, if the bar is wide enough.
     */
    public void startPulse() {
        // A filled part narrower than the shimmer gets no pulse.
        if (progressRect.width() < SHIMMER_WIDTH) {
            return;
        }

        lastPulseTime = System.currentTimeMillis();
        invalidate();
    }

    @Override
    public DialogButtonLayout getDialogButtonLayout() {
        return helper;
    }

    @Override
    public DialogButtonLayout.DialogButtonLayoutHost getParentHost() {
        return DeviceUtils.findParentHost(this);
    }

    public final void updateProgressRect() {
        // The width is truncated to whole pixels. For a 300 px content width at 0.5, LTR sets
        // right = left + 150 and RTL sets left = right - 150; the other edge keeps the content
        // edge set in onLayout.
        int width = (int) (contentRect.width() * progress);

        if (isRtl) {
            progressRect.left = contentRect.right - width;
        } else {
            progressRect.right = contentRect.left + width;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Every animation frame's value goes through applyProgress, so visibility events also fire
        // mid-animation.
        applyProgress((Float) animation.getAnimatedValue());
    }

    @Override
    public void onDraw(Canvas canvas) {
        boolean animating = isAnimating();

        if (animating) {
            // Requests the next frame while the progress animates.
            postInvalidateOnAnimation();
        }

        if (!isProgressVisible()) {
            return;
        }

        // background..
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
        // progress..
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);

        if (gradientDrawable == null || lastPulseTime == 0) {
            return;
        }

        long durationMillis = System.currentTimeMillis() - lastPulseTime;

        // Each pulse lasts 400 ms; after that the timestamp is cleared, which ends the shimmer.
        if (durationMillis >= 400) {
            lastPulseTime = 0;
            return;
        }

        // The gradient is laid out at the origin and moved into place by the translate below.
        gradientDrawable.setBounds(0, 0, SHIMMER_WIDTH, canvas.getHeight());

        canvas.save();
        // Clipping to the filled part keeps the shimmer off the empty background.
        canvas.clipRect(progressRect);

        // moving this far while clipped..
        int totalWidth = SHIMMER_WIDTH + SHIMMER_SPAN;
        // This local shadows the field: it is the fraction of the pulse that has elapsed.
        float progress = durationMillis / 400f;
        int tx = (int) (totalWidth * progress);

        // RTL: moves leftwards from the left edge plus the span; LTR: moves rightwards from the right edge minus the full width
        float dx;
        if (isRtl) {
            dx = progressRect.left + SHIMMER_SPAN - tx;
        } else {
            // With 1 px per dp in LTR, dx starts at right - 260, so the gradient spans right - 260
            // to right - 160. It ends at right, fully past the end of the bar.
            dx = progressRect.right - totalWidth + tx;
        }

        canvas.translate(dx, 0);

        // The shimmer fades in over the first 166 ms of the pulse.
        float alphaProgress = Math.min(durationMillis, 166) / 166f;
        gradientDrawable.setAlpha((int) (alphaProgress * 255));
        gradientDrawable.draw(canvas);

        canvas.restore();

        if (!animating) {
            // When no progress animation is already requesting frames, this keeps the shimmer
            // running.
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The content rect is in view-local coordinates, inset by the padding.
        contentRect.set(getPaddingLeft(), getPaddingTop(), right - left - getPaddingRight(),
                bottom - top - getPaddingBottom());

        progressRect.set(contentRect);
        backgroundRect.set(contentRect);
        // Both rects are reset to the full content area, so the progress edge has to be applied
        // again.
        updateProgressRect();
    }

    public static class VisibilityChangedEvent {
        public VisibilityChangedEvent(boolean visible) {
        }
    }
}
