package unnamed;

import android.animation.IntEvaluator;
import android.view.animation.Interpolator;

/**
 * An int evaluator that runs the fraction through an interpolator first.
 */
public class InterpolatedIntEvaluator extends IntEvaluator {
    public final Interpolator interpolator;

    public InterpolatedIntEvaluator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        return super.evaluate(interpolator.getInterpolation(fraction), startValue, endValue);
    }
}
