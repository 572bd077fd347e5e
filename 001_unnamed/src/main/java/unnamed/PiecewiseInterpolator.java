package unnamed;

import android.view.animation.Interpolator;

public abstract class PiecewiseInterpolator implements Interpolator {
    public final float[] keyValues;
    public final float step;

    /**
     * Needs at least two values. step is the width of one segment, e.g. 5 values give 0.25.
     */
    public PiecewiseInterpolator(float[] fArr) {
        keyValues = fArr;
        step = 1.0f / ((float) (keyValues.length - 1));
    }

    @Override
    public float getInterpolation(float f) {
        if (f >= 1.0f) {
            return 1.0f;
        }
        if (f <= 0.0f) {
            return 0.0f;
        }
        // Clamped to length - 2 so min + 1 stays in range. For 5 values and f = 0.6, segment 2 is
        // used with local fraction (0.6 - 0.5) / 0.25 = 0.4.
        int min = Math.min((int) (((float) (keyValues.length - 1)) * f), keyValues.length - 2);
        float f2 = this.step;
        float[] fArr = this.keyValues;
        return BuilderUtil.lerpScaled(fArr[min + 1], fArr[min], (f - (((float) min) * f2)) / f2, fArr[min]);
    }
}
