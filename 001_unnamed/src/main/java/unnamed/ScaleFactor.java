package unnamed;

/**
 * A two-dimensional scale with a horizontal and vertical scale factors.
 */
public final class ScaleFactor {
    /**
     * ScaleFactor with no scaling applied: scaleX and scaleY are 1.0.
     */
    public static final ScaleFactor IDENTITY = new ScaleFactor(1f, 1f);

    /**
     * The vertical scale ratio.
     */
    public final float scaleY;

    /**
     * The horizontal scale ratio multiplied by 1000 and rounded.
     */
    public final int scaleKey;

    /**
     * The horizontal scale ratio.
     */
    public final float scaleX;

    /**
     * Creates a new {@link ScaleFactor}.
     *
     * @param scaleX the horizontal scale ratio
     * @param scaleY the vertical scale ratio
     */
    public ScaleFactor(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        // A rounded thousandth of scaleX. For example, 1.2345 gives 1235. equals and hashCode
        // ignore it.
        this.scaleKey = Math.round(scaleX * 1000);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final ScaleFactor that = (ScaleFactor) o;
        // Float == treats 0.0 and -0.0 as equal, so hashCode folds -0.0 into 0.0, and NaN never
        // equals itself.
        return scaleX == that.scaleX &&
                scaleY == that.scaleY;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + Float.floatToRawIntBits(scaleX + 0.0f);
        result = 31 * result + Float.floatToRawIntBits(scaleY + 0.0f);
        return result;
    }
}
