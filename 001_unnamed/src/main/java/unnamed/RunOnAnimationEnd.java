/*
 * Runs the stored action from onAnimationEnd, which Android also calls after an animation is
 * cancelled. The ConnectedView argument is not stored.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.opera.android.androidnearby.customviews.ConnectedView;

public class RunOnAnimationEnd extends AnimatorListenerAdapter {
    public final Runnable endAction;

    public RunOnAnimationEnd(ConnectedView connectedView, Runnable endAction) {
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        endAction.run();
    }
}
