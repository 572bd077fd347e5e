package unnamed;

import android.view.animation.Interpolator;

/**
 * A sigmoid-like interpolation curve (smoothed corners).
 *
 * The input is first mapped with f(x) = alpha * x / (alpha * x + (1 - alpha) * (1 - x)),
 * shifted to [-1;1] and passed through x / (x^2 + 1),
 * then the result is scaled and shifted back to [0;1].
 *
 * The curve tension is represented by the alpha param.
 */
public class SigmoidInterpolator implements Interpolator {

    /**
     * tension parameter
     */
    public float alpha;

    public SigmoidInterpolator(float alpha) {
        this.alpha = alpha;
    }

    public SigmoidInterpolator() {
        this.alpha = 0.7f;
    }

    @Override
    public float getInterpolation(float input) {
        final float alpha = this.alpha;
        // Denominator is alpha*x + (1-alpha)*(1-x) expanded; at alpha 0.5 this step is the
        // identity, e.g. input 0.25 stays 0.25.
        float interpolatedValue = alpha * input / (alpha * 2f * input - alpha - input + 1f);
        interpolatedValue -= .5f;
        interpolatedValue *= 2f; // [0, 1] -> [-1, 1]
        // Curve is computed on the absolute value and the sign restored afterwards, keeping the
        // result symmetric around 0.5.
        final float sign = interpolatedValue < 0f ? -1f : 1f;
        interpolatedValue = sign * interpolatedValue / (interpolatedValue * interpolatedValue + 1);
        // x/(x^2+1) peaks at 0.5 for x=1, so doubling maps the ends back to 0 and 1.
        interpolatedValue /= 0.5f;
        return interpolatedValue * sign * 0.5f + 0.5f;
    }
}
