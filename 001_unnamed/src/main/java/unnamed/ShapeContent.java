/*
 * Immutable description of a shape with a name, animatable position, corner-radius animation and
 * hidden flag; createContent builds a new EllipseContent from it on each call, passing this object
 * along with the options and context.
 */
package unnamed;

import android.graphics.PointF;

public class ShapeContent implements ContentFactory {
    public final String name;
    public final AnimatablePosition<PointF, PointF> position;
    public final PointKeyframeAnimation cornerRadius;
    public final boolean hidden;

    public ShapeContent(String name, AnimatablePosition<PointF, PointF> position, PointKeyframeAnimation cornerRadius, boolean hidden) {
        this.name = name;
        this.position = position;
        this.cornerRadius = cornerRadius;
        this.hidden = hidden;
    }

    @Override
    public LinkableNode createContent(AnimationOptions options, AnimationContext context) {
       return new EllipseContent(options, context, this);
    }
}
