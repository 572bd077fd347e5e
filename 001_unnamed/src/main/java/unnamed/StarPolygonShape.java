/*
 * Holds the static description of a star or polygon shape: a name, the kind, and animatable values
 * for point count, position, rotation, inner and outer radius, and inner and outer roundness.
 * createContent turns this description into a StarPolygonContent that receives the animation
 * options, the animation context and the shape itself.
 */
package unnamed;

import android.graphics.PointF;

public class StarPolygonShape implements ContentFactory {

    /**
     * Each kind carries an integer code, 1 for Star and 2 for Polygon.
     */
    public enum ShapeType {
        Star(1), Polygon(2);

        public final int value;


        ShapeType(int value) {
            this.value = value;
        }
    }

    public final String name;
    public final ShapeType type;
    public final AnimatableFloatValue points;
    public final AnimatablePosition<PointF, PointF> position;
    public final AnimatableFloatValue rotation;
    public final AnimatableFloatValue innerRadius;
    public final AnimatableFloatValue outerRadius;
    public final AnimatableFloatValue innerRoundness;
    public final AnimatableFloatValue outerRoundness;

    public StarPolygonShape(String name, ShapeType type, AnimatableFloatValue points,
                            AnimatablePosition<PointF, PointF> position, AnimatableFloatValue rotation,
                            AnimatableFloatValue innerRadius, AnimatableFloatValue outerRadius,
                            AnimatableFloatValue innerRoundness, AnimatableFloatValue outerRoundness) {
        this.name = name;
        this.type = type;
        this.points = points;
        this.position = position;
        this.rotation = rotation;
        this.innerRadius = innerRadius;
        this.outerRadius = outerRadius;
        this.innerRoundness = innerRoundness;
        this.outerRoundness = outerRoundness;
    }


    @Override
    public LinkableNode createContent(AnimationOptions animationOptions, AnimationContext agentAnimationManager) {
        // Creates a new content object on every call and passes this shape along, so the content
        // reads its values from these fields.
        return new StarPolygonContent(animationOptions, agentAnimationManager, this);
    }
}
