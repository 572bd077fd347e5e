package unnamed;

import android.view.View;
import android.view.animation.Animation;

/**
 * Posts the action's end runnable on the target view once every
 * started animation has ended.
 */
public class AnimationCountdownListener extends SimpleAnimationListener {
    public final FragmentVisibilityController action;
    public final View target;
    /**
     * Counts animations started but not yet ended.
     */
    public int runningCount;

    public AnimationCountdownListener(FragmentVisibilityController action, View target) {
        this.action = action;
        this.target = target;
    }

    /**
     * Called when an animation starts
     *
     * @param animation
     *             The animation which started
     */
    @Override
    public void onAnimationStart(Animation animation) {
        runningCount++;
    }

    /**
     * Called when an animation ends
     *
     * @param animation
     *             The animation which reached its end.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        runningCount--;
        // Fires only when the last running animation ends; unbalanced start and end calls would
        // skip or repeat it.
        if (runningCount == 0) {
            // Posting runs the end action after the current callback returns, not inside it.
            target.post(action.endAction);
        }
    }
}
