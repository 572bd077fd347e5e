/*
 * Immutable description of a named rectangle by position, size and roundness; createNode turns it
 * into a RectangleNode that keeps a reference to this shape.
 */
package unnamed;

import android.graphics.PointF;

public class RectangleShape implements ContentFactory {
    public final AnimatablePosition<PointF, PointF> position;
    public final IconSpec size;
    public final ActionSpec roundness;
    public final String name;

    public RectangleShape(String name, AnimatablePosition<PointF, PointF> position, IconSpec size, ActionSpec roundness) {
        this.name = name;
        this.position = position;
        this.size = size;
        this.roundness = roundness;
    }

    @Override
    public LinkableNode createNode(RenderContext context, RenderParams params) {
        return new RectangleNode(context, params, this);
    }

    @Override
    public String toString() {
        // name and roundness are left out of this text.
        return BuilderUtil.newBuilderStr("RectangleShape{position=").append(position).append(", size=").append(size).append('}').toString();
    }
}
