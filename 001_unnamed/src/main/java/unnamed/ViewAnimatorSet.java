/*
 * Runs a group of ViewAnimators together. start2 gives each one the shared delay, interpolator and
 * listener adapter and starts its view animation, and cancel stops them all. The adapter turns the
 * per-view events into one start report and one end report per run.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public class ViewAnimatorSet {
    public final ArrayList<ViewAnimator> animators = new ArrayList<>();
    public boolean isStarted;
    /**
     * A negative value means unset, and only values of 0 or more are passed to each animator's
     * setDuration2.
     */
    public long startDelay = -1L;
    public Interpolator interpolator;
    public ViewAnimatorListener listener;
    public final ViewAnimatorListenerAdapter listenerAdapter = new ViewAnimatorListenerAdapter() {
        public boolean started = false;
        public int endCount = 0;

        @Override public void onAnimationEnd(View view) {
            endCount++;
            // With 3 animators, the third end fires the listener and resets the counters and
            // isStarted for the next run.
            if (endCount == animators.size()) {
                if (listener != null) listener.onAnimationEnd(null);
                endCount = 0;
                started = false;
                isStarted = false;
            }
        }

        @Override public void onAnimationStart(View view) {
            if (started) return;
            started = true;
            if (listener != null) listener.onAnimationStart(null);
        }
    };

    public void cancel() {
        if (!isStarted) return;
        for (ViewAnimator animator : animators) animator.cancel2();
        isStarted = false;
    }

    public void start2() {
        if (isStarted) return;
        for (ViewAnimator animator : animators) {
            if (startDelay >= 0) animator.setDuration2(startDelay);
            if (interpolator != null) {
                View v = animator.viewRef.get();
                if (v != null) v.animate().setInterpolator(interpolator);
            }
            // Without a listener the adapter is not attached, so only cancel clears isStarted.
            if (listener != null) animator.setAnimationCallback(listenerAdapter);
            View v = animator.viewRef.get();
            if (v != null) v.animate().start();
        }
        isStarted = true;
    }
}
