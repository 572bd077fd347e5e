/*
 * Holds one curve vertex together with its incoming and outgoing tangent points.
 */
package unnamed;

import android.graphics.PointF;

public class CubicCurveData {
    public final PointF vertex;
    public final PointF inTangent;
    public final PointF outTangent;

    public CubicCurveData() {
        this.vertex = new PointF();
        this.inTangent = new PointF();
        this.outTangent = new PointF();
    }

    /**
     * Keeps the passed PointF objects themselves, so later edits by the caller show here.
     */
    public CubicCurveData(PointF vertex, PointF inTangent, PointF outTangent) {
        this.vertex = vertex;
        this.inTangent = inTangent;
        this.outTangent = outTangent;
    }
}
