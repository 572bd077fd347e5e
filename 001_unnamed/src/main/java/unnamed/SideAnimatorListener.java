package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.opera.android.bar.OmniLayout;

/**
 * Drops the omnibar row's finished side animation, so its widths come from the bar state again.
 */
public class SideAnimatorListener extends AnimatorListenerAdapter {

    public final OmniLayout layout;

    public SideAnimatorListener(OmniLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (layout.sideAnimator == animation) {
            layout.sideAnimator = null;
        }
        layout.requestLayout();
    }
}
