/*
 * Wraps one AnimationSet in a final field and declares a callback for when an animation ends.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;

public class AnimationSetHolder {
    public final AnimationSet animationSet;

    public AnimationSetHolder(AnimationSet animationSet) {
        this.animationSet = animationSet;
    }

    public interface AnimationEndListener {
        void onAnimationEnd(Animation animation);
    }

}
