/*
 * addSegment ignores its arguments and returns this builder unchanged.
 */
package unnamed;

public class PathBuilder<T> {
    public PathBuilder<T> addSegment(final float srcX, final float srcY, final T control1X, final T control1Y, final float control2X, final float control2Y, final float dstY) {
        return this;
    }
}
