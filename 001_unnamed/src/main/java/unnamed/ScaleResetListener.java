/*
 * Resets a view's horizontal and vertical scale to 1 when an animation it listens to ends.
 * Animator also reports end after a cancel, so the view returns to normal size either way.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ScaleResetListener extends AnimatorListenerAdapter {
    public final View view;

    public ScaleResetListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}
