package unnamed;

import android.animation.ValueAnimator;

import com.opera.android.bar.OmniLayout;

/**
 * Lays the omnibar row out again on each frame of its side containers' width animation.
 */
public class SideAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final OmniLayout layout;

    public SideAnimatorUpdateListener(OmniLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layout.requestLayout();
    }
}
