/*
 * Paint-based layer content whose color comes from an animation. The constructor hands the stroke
 * settings of the given Alignment to PaintedContent, builds the color animation, listens to it and
 * adds it to the layer's animation list. Each draw copies the animation's current value, and an
 * optional color filter, into the paint before the parent draws. Value callbacks can override the
 * color or attach a color filter.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

public class ColorLayer extends PaintedContent {
    public final RenderParams layer;
    public final String layerName;
    public final Animation2<Integer, Integer> colorAnimation;

    public Animation2<ColorFilter, ColorFilter> colorFilterAnimation;

    public ColorLayer(RenderContext renderer, RenderParams layer, Alignment solid) {
        super(renderer, layer, solid.lineCap.toPaint(), solid.lineJoin.toPaint(), solid.miterLimit, solid.opacity, solid.width, solid.dashPattern, solid.dashOffset);
        this.layer = layer;
        this.layerName = solid.name;
        colorAnimation = solid.color.createAnimation();
        colorAnimation.listeners.add(this);
        layer.animations.add(colorAnimation);
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Set on every draw so the paint matches the animation's current value.
        paint.setColor(colorAnimation.getValue());
        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }
        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public <T> void addValueCallback(T property, AnimatableValue<T> callback) {
        super.addValueCallback(property, callback);
        // Properties are matched by identity (==), so only the DefaultValues constants themselves
        // select these branches.
        if (property == DefaultValues.INT_TWO) {
            //noinspection unchecked
            colorAnimation.setValueCallback(((AnimatableValue<Integer>) callback));
        } else if (property == DefaultValues.emptyColorFilter) {
            // A null callback removes the filter animation. A non-null one is wrapped, listened to
            // and registered with the layer, the same way as the color animation.
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                //noinspection unchecked
                colorFilterAnimation = new CallbackAnimation<ColorFilter, ColorFilter>((AnimatableValue<ColorFilter>) callback);
                colorFilterAnimation.listeners.add(this);
                layer.animations.add(colorFilterAnimation);
            }
        }
    }

    @Override
    public String getName() {
        return layerName;
    }
}
