/*
 * Provides empty start and repeat handlers, so subclasses implement only onAnimationEnd.
 */
package unnamed;

import android.view.animation.Animation;

public abstract class SimpleAnimationListener implements Animation.AnimationListener {
    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
