package unnamed;

import android.view.View;
import android.view.animation.Animation;

/**
 * Settles the view's visibility when its fade ends: gone after a fade out, visible after a fade in.
 */
public class AnimationListenerBase implements Animation.AnimationListener {

    public final View view;
    public final boolean hide;

    public AnimationListenerBase(View view, boolean hide) {
        this.view = view;
        this.hide = hide;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
