package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Posts the controller's end action on the target view once every started animator has ended.
 */
public class AnimatorCountdownListener extends AnimatorListenerAdapter {
    public final FragmentVisibilityController action;
    public final View target;
    public int runningCount;

    public AnimatorCountdownListener(FragmentVisibilityController action, View target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        runningCount++;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        runningCount--;
        if (runningCount == 0) {
            target.post(action.endAction);
        }
    }
}
