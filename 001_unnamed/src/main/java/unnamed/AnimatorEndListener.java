/*
 * Animation end callback for a pull-to-refresh controller: marks it fully pulled, then runs any
 * release that arrived mid-animation by sliding back to start.
 */
package unnamed;

import android.animation.Animator;

public class AnimatorEndListener extends AnimatorListenerBase {
    public final PullToRefreshController owner;

    public AnimatorEndListener(PullToRefreshController owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationFinished(Animator animator) {
        this.owner.fullyPulled = true;
        if (this.owner.releasePending) {
            this.owner.releasePending = false;
            this.owner.slideBackToStart();
        }

    }
}
