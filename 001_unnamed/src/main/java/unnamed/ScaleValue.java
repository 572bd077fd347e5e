package unnamed;

/**
 * A horizontal and vertical scale pair, as animated by a transform.
 */
public class ScaleValue {
    public final float scaleX;
    public final float scaleY;

    public ScaleValue(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public String toString() {
        return scaleX + "x" + scaleY;
    }
}
