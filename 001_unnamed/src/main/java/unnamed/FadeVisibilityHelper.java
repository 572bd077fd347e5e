package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides a view once its fade-out ends, and gives it back full opacity so that it shows normally
 * the next time it is made visible.
 */
public class FadeVisibilityHelper extends AnimatorListenerAdapter {

    public final View view;
    public final boolean hide;

    public FadeVisibilityHelper(Animator animator, View view, boolean hide) {
        this.view = view;
        this.hide = hide;
        animator.addListener(this);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (hide) {
            view.setVisibility(View.GONE);
            view.setAlpha(1f);
        }
    }
}
