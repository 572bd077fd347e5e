/*
 * Animates a view between a collapsed and an expanded integer value. configure must run first to
 * set the view, the two values and the duration. setExpanded then records the value shown at that
 * moment as the start and runs a 0-to-1 ValueAnimator, and getCurrentValue interpolates from the
 * animator's fraction toward the target. A collapse that ends normally sets the view GONE; the
 * animator field is cleared on cancel or end.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

public class ViewVisibilityAnimator
        implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    public View view;
    public ValueAnimator animator;
    public int fromValue;
    public int collapsedValue;
    public int expandedValue;
    public boolean expanded;
    public int duration;

    public final void startAnimation() {
        view.requestLayout();
        // Cancelling fires onAnimationCancel, which nulls the field before the new animator is
        // assigned, so the old animator's end callback no longer matches it.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(Interpolators.STANDARD);
        animator.setDuration(duration);
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.start();
    }

    public void configure(View view, int durationMs, int collapsedValue,
            int expandedValue) {
        this.view = view;
        this.collapsedValue = collapsedValue;
        this.expandedValue = expandedValue;
        this.duration = durationMs;
    }

    public void setExpanded(boolean expanded) {
        if (expanded == this.expanded) {
            return;
        }

        // Animate from the current value to the new state.
        fromValue = getCurrentValue();
        // getCurrentValue must run before expanded changes, since it picks the target from
        // expanded; during an animation it yields the interpolated value, so a reversal starts
        // where the animation currently is.
        this.expanded = expanded;
        startAnimation();
    }

    public void finishAnimation() {
        if (animator != null) {
            animator.end();
        }
    }

    /**
     * Gets animation progress - fraction specified as 0 - collapsed, 1 - open.
     * 0 - collapsedValue, 1 - expandedValue.
     */
    public float getFraction() {
        // expandedValue and collapsedValue must differ, since their difference is the divisor; a
        // value of 70 with collapsed 40 and expanded 100 gives 0.5.
        return (float) (getCurrentValue() - collapsedValue) /
                (expandedValue - collapsedValue);
    }

    public int getCurrentValue() {
        // Animate between collapsed and expanded sizes.
        int toValue = expanded ? expandedValue : collapsedValue;

        if (!isAnimating()) {
            return toValue;
        }

        float fraction = animator.getAnimatedFraction();
        // Example: from 40 toward 100 at fraction 0.5 gives round(0.5 * 60 + 40) = 70.
        return Math.round(fraction * (toValue - fromValue) + fromValue);
    }

    public boolean isAnimating() {
        return animator != null &&
                (animator.isRunning() || animator.isStarted());
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {}

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationCancel(Animator animation) {
        animator = null;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel; by then onAnimationCancel has set the
        // field to null, so a cancelled collapse, or one replaced by a newer animator, does not
        // hide the view.
        if (!expanded && animation == animator) {
            view.setVisibility(View.GONE);
        }
        animator = null;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
