/*
 * Blends two ARGB colors for animations. Each color channel is raised to the power 2.2, combined
 * with the fraction through BuilderUtil.lerpScaled, then raised to 1/2.2 and scaled back to 0–255.
 * Alpha is combined without the power step. One shared instance serves all callers.
 */
package unnamed;

import static java.lang.Math.pow;

import android.animation.TypeEvaluator;

public class GammaArgbEvaluator implements TypeEvaluator {

    public static final GammaArgbEvaluator INSTANCE = new GammaArgbEvaluator();

    public static GammaArgbEvaluator getInstance() {
        return INSTANCE;
    }

    @Override
    public Object evaluate(float fraction, Object start, Object end) {
        // The Object arguments must be Integer colors; anything else fails the cast.
        int s = (int) start;
        int e = (int) end;
        final float a0 = ((s >> 24) & 255) / 255f;
        // Example: a red byte of 128 becomes 128/255 ≈ 0.502, and 0.502^2.2 ≈ 0.219.
        final float r0 = (float) pow(((s >> 16) & 255) / 255f, 2.2);
        final float g0 = (float) pow(((s >> 8) & 255) / 255f, 2.2);
        final float b0 = (float) pow(((s) & 255) / 255f, 2.2);
        final float a1 = ((e >> 24) & 255) / 255f;
        final float r1 = (float) pow(((e >> 16) & 255) / 255f, 2.2);
        final float g1 = (float) pow(((e >> 8) & 255) / 255f, 2.2);
        final float b1 = (float) pow(((e) & 255) / 255f, 2.2);
        float a = BuilderUtil.lerpScaled(a1, a0, fraction, a0);
        float r = BuilderUtil.lerpScaled(r1, r0, fraction, r0);
        float g = BuilderUtil.lerpScaled(g1, g0, fraction, g0);
        float b = BuilderUtil.lerpScaled(b1, b0, fraction, b0);
        r = (float) pow(r, 1.0 / 2.2) * 255f;
        g = (float) pow(g, 1.0 / 2.2) * 255f;
        b = (float) pow(b, 1.0 / 2.2) * 255f;
        // Each channel is rounded and shifted back into place; an alpha of 255 shifted left by 24
        // sets the sign bit, which is expected for ARGB ints.
        return (Math.round(a * 255f) << 24) | (Math.round(r) << 16) | (Math.round(g) << 8) | Math.round(b);
    }
}
