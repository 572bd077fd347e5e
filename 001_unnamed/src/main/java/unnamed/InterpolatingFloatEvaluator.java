/*
 * Evaluates a float animation after passing the elapsed fraction through an interpolator.
 */
package unnamed;

import android.animation.FloatEvaluator;
import android.view.animation.Interpolator;

public final class InterpolatingFloatEvaluator extends FloatEvaluator {
    public final Interpolator interpolator;

    public InterpolatingFloatEvaluator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float startFloat = (Float) startValue;
        // Example: start 0, end 10 and an interpolated fraction of 0.25 give 0 + 0.25 × 10 = 2.5.
        // Start and end must be Float or the casts throw.
        fraction = interpolator.getInterpolation(fraction);
        return startFloat + fraction * ((Float) endValue - startFloat);
    }
}
