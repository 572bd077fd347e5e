package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Calls onAnimationFinished when an animation runs to its end; a cancelled run does not count.
 */
public abstract class AnimatorListenerBase extends AnimatorListenerAdapter {
    public boolean cancelled;

    @Override
    public void onAnimationStart(Animator animation) {
        cancelled = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            onAnimationFinished(animation);
        }
    }

    public abstract void onAnimationFinished(Animator animation);
}
