package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Clears the button's spin once the reload spin has wound down, so the next reload tap starts a
 * new one.
 */
public class SpinEndListener extends AnimatorListenerAdapter {
    public final NavigationButtonView view;

    public SpinEndListener(NavigationButtonView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (view.spinAnimator == animation) {
            view.spinAnimator = null;
        }
    }
}
