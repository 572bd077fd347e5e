/*
 * When a fragment's animation ends, notifies the wrapped listener, then posts to the container a
 * step that clears the fragment's animating-away marker and moves the fragment to the state it was
 * waiting to reach.
 */
package unnamed;

import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

/**
 * AnimationListener that moves the fragment to its post-animation state
 * once the animation has ended.
 **/
public class FragmentAnimationListener extends FragmentStateManager.AnimationListenerWrapper {
    public final Fragment fragment;
    public final ViewGroup container;
    public final FragmentStateManager fragmentManager;

    public FragmentAnimationListener(FragmentStateManager fragmentManager,
            Animation.AnimationListener listener, ViewGroup container,
            Fragment fragment) {
        super(listener);
        this.fragmentManager = fragmentManager;
        this.container = container;
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // mListener comes from the wrapper superclass and may be null.
        if (mListener != null) {
            mListener.onAnimationEnd(animation);
        }

        // Posted so that the state change runs after the animation callback.
        container.post(new Runnable() {
            @Override
            public void run() {
                // Clearing the marker before moving means a second posted run finds null and skips
                // the state change, so the move happens at most once per marker.
                if (fragment.getAnimatingAway() != null) {
                    fragment.setAnimatingAway(null);
                    fragmentManager.moveToState(fragment, fragment.getStateAfterAnimating(), 0, 0,
                            false);
                }
            }
        });
    }
}
