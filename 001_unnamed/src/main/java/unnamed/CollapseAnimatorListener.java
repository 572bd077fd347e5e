package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends a collapse started by BrowserUtils.animateCollapse: once the animation ends, the callback
 * gets the height the view had before collapsing.
 */
public class CollapseAnimatorListener extends AnimatorListenerAdapter {
    public final AnimationCallback callback;
    public final int initialHeight;

    public CollapseAnimatorListener(AnimationCallback callback, int initialHeight) {
        this.callback = callback;
        this.initialHeight = initialHeight;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (callback != null) {
            callback.onFrame(animation, initialHeight);
        }
    }
}
