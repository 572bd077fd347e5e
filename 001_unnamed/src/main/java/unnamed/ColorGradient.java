package unnamed;

/**
 * Gradient whose colors and positions can be interpolated between two other gradients.
 */
public class ColorGradient {

    public final float positions[];
    public final int colors[];

    public ColorGradient(float positions[], int colors[]) {
        this.positions = positions;
        this.colors = colors;
    }


    /**
     * Interpolates the colors and positions of this gradient between a start and an end gradient.
     */
    public void interpolate(ColorGradient gradientStart, ColorGradient gradientEnd, float pos) {
        // Only color counts are compared; the position arrays, and this gradient's own arrays,
        // must be at least as long.
        if (gradientStart.colors.length != gradientEnd.colors.length) {
            throw new IllegalArgumentException("Cannot interpolate between gradients. Lengths vary (" + gradientStart.colors.length + " vs " + gradientEnd.colors.length + ")");
        } else {
            for (int i = 0; i < gradientStart.colors.length; i++) {
                // This gradient's own arrays are overwritten in place, so the result shares no new
                // arrays.
                this.positions[i] = BuilderUtil.lerpScaled(gradientEnd.positions[i], gradientStart.positions[i], pos, gradientStart.positions[i]);
                this.colors[i] = (int) GammaArgbEvaluator.getInstance().evaluate(pos, gradientStart.colors[i], gradientEnd.colors[i]);
            }
        }
    }
}
