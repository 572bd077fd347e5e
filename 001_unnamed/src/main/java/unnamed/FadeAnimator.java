package unnamed;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Fades a view's alpha back and forth between two values until stopped, when the view is left at
 * the second value.
 */
public class FadeAnimator {
    public final View view;
    public final float restAlpha;
    public final ObjectAnimator animator;

    public FadeAnimator(View view, float fromAlpha, float toAlpha, long durationMs) {
        this.view = view;
        restAlpha = toAlpha;
        animator = ObjectAnimator.ofFloat(view, View.ALPHA, fromAlpha, toAlpha);
        animator.setDuration(durationMs);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void start() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stop() {
        animator.cancel();
        view.setAlpha(restAlpha);
    }
}
