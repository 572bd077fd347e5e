package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Scales a view back and forth between two sizes until stopped.
 */
public class PulseAnimation {
    public final View view;
    public final float from;
    public final float to;
    public final int duration;
    public ValueAnimator animator;

    public PulseAnimation(View view, float from, float to, int duration) {
        this.view = view;
        this.from = from;
        this.to = to;
        this.duration = duration;
    }

    /** Starts pulsing, each grow or shrink taking the given time; restarts a running pulse. */
    public void start(int duration) {
        stop();
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}
