/*
 * Forwards an animation's end to the owner's end() and then detaches itself, so a reused animator
 * does not call the owner again.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class TransitionEndListener extends AnimatorListenerAdapter {
    public final AnimationCallback2 owner;

    public TransitionEndListener(AnimationCallback2 object) {
        this.owner = object;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.owner.end();
        animation.removeListener(this);
    }
}
