/*
 * Adapts an Android Interpolator to the scroller's easing interface, scaling values by scale. Zero
 * passes through normalize and denormalize unchanged, and both fields must be set before use.
 */
package unnamed;

import android.view.animation.Interpolator;

public class InterpolatedEasing implements EasingScroller.Easing {
    public float scale;
    public Interpolator interpolator;

    @Override
    public float normalize(float value) {
        if (value == 0f) return 0f;
        // A scale of zero would make this division return infinity or NaN.
        return value / scale;
    }

    @Override
    public float interpolate(float min, float max) {
        return min * scale * interpolator.getInterpolation(max / scale);
    }

    @Override
    public float denormalize(float value) {
        if (value == 0f) return 0f;
        return scale;
    }
}
