package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listener of an animation of one view; its end is also reported with the view's id, so one
 * subclass can tell the views of a batch apart.
 */
public class IndexedAnimatorListener extends AnimatorListenerAdapter {
    public final View target;

    public IndexedAnimatorListener(View target) {
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        onAnimationEnd(animation, target.getId());
    }

    public void onAnimationEnd(Animator animation, int targetTag) {
    }
}
