package unnamed;

import android.view.animation.Interpolator;

/**
 * Interpolator that maps input through evenly spaced key values, combining the two keys around the
 * input with their local fraction. Inputs at or beyond either end return exactly 0 or 1, not the
 * end keys.
 */
public abstract class PiecewiseInterpolator implements Interpolator {
    public final float[] keyValues;
    public final float step;

    public PiecewiseInterpolator(float[] values) {
        keyValues = values;
        // Width of one segment; at least two values are needed. For example, 5 values give 0.25.
        step = 1.0f / ((float) (keyValues.length - 1));
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        // Clamped to length - 2 so segment + 1 stays in range. For 5 values and input = 0.6,
        // segment 2 is used with local fraction (0.6 - 0.5) / 0.25 = 0.4.
        int segment = Math.min((int) (((float) (keyValues.length - 1)) * input), keyValues.length - 2);
        float step = this.step;
        float[] values = this.keyValues;
        return BuilderUtil.lerpScaled(values[segment + 1], values[segment], (input - (((float) segment) * step)) / step, values[segment]);
    }
}
