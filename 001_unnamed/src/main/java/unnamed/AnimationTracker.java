/*
 * Keeps a list of value animators, each paired with an int array key, plus a slot for the animator
 * currently running. Each tracked animator gets a shared end listener that empties that slot when
 * it finishes.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import java.util.ArrayList;

public final class AnimationTracker
{
    public final ArrayList<TrackedAnimation> trackedAnimations;

    public TrackedAnimation m_lastTracked;

    public ValueAnimator m_runningAnimator;
    /**
     * Shared by every tracked animator. It clears m_runningAnimator only when the ending animator
     * is the one stored there, so an older animator finishing late leaves a newer one in place.
     */
    public final Animator.AnimatorListener animationEndListener;

    public AnimationTracker() {
        trackedAnimations = new ArrayList<>();

        m_lastTracked = null;

        m_runningAnimator = null;

        animationEndListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (m_runningAnimator == animation) {
                    m_runningAnimator = null;
                }
            }
        };
    }

    public void track(int[] searchKey, ValueAnimator animator) {
        TrackedAnimation trackedAnimation = new TrackedAnimation(searchKey, animator);

        animator.addListener(animationEndListener);
        trackedAnimations.add(trackedAnimation);
    }

    public static class TrackedAnimation {

        public TrackedAnimation(int[] searchKey, ValueAnimator animator) {
            values = searchKey;
            this.animator = animator;
        }

        public final int[] values;
        public final ValueAnimator animator;
    }

}
