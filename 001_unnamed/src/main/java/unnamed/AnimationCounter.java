/*
 * Counts animations that have started but not yet ended, and notifies the listener once when that
 * count drops back to zero.
 */
package unnamed;

import android.view.animation.Animation;

public class AnimationCounter implements Animation.AnimationListener {

    public final AnimationSetHolder.AnimationEndListener listener;
    public int runningCount;

    public AnimationCounter(AnimationSetHolder owner, AnimationSetHolder.AnimationEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        runningCount++;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // For example, two starts raise the count to 2. The first end brings it to 1, and the
        // second end brings it to 0 and fires the listener once.
        if (--runningCount == 0) {
            listener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
