package unnamed;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * A float that moves toward a target over a duration; update() advances it to the current
 * animation time, so the owner calls it once a frame.
 */
public class FloatAnimator {
    public float value;
    public float startValue;
    public float targetValue;
    public float duration = 350.0F;
    public float delay;
    public long startTime;
    public boolean finished = true;
    public Interpolator interpolator;

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public void setValue(float value) {
        this.value = value;
        startValue = value;
        targetValue = value;
        finished = true;
    }

    public float getValue() {
        return value;
    }

    public void animateTo(float target) {
        startValue = value;
        targetValue = target;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        finished = value == target;
    }

    public void update() {
        if (finished) {
            return;
        }
        float elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime - delay;
        if (elapsed < 0.0F) {
            return;
        }
        float fraction = duration <= 0.0F ? 1.0F : Math.min(elapsed / duration, 1.0F);
        float eased = interpolator != null ? interpolator.getInterpolation(fraction) : fraction;
        value = startValue + (targetValue - startValue) * eased;
        if (fraction >= 1.0F) {
            value = targetValue;
            finished = true;
        }
    }

    public boolean isFinished() {
        return finished;
    }
}
