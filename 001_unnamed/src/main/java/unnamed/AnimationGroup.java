package unnamed;

import android.view.animation.Animation;

/**
 * Animations that run together; the listener hears once when the last of them ends.
 */
public class AnimationGroup {

    public interface AnimationEndListener {
        void onAnimationEnd(Animation animation);
    }
}
