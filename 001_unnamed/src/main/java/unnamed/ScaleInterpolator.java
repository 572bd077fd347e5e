package unnamed;

import android.view.animation.Interpolator;

/**
 * Eases in and out, for the short bounce of a scale animation.
 */
public class ScaleInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) (0.5 - Math.cos(Math.PI * input) / 2);
    }
}
