/*
 * Gives empty start and repeat callbacks, so a subclass only has to implement onAnimationEnd.
 */
package unnamed;

import android.view.animation.Animation;

/**
 * An adapter for {@link Animation.AnimationListener}.
 *
 */
public abstract class AnimationListenerAdapter
        implements Animation.AnimationListener
{
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
