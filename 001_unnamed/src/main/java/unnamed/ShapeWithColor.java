package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * A shape filled with the colour that a colour state list gives for the current state.
 */
public class ShapeWithColor extends ShapeDrawable {
    public final ColorStateList color;

    public ShapeWithColor(Shape shape, ColorStateList color) {
        super(shape);
        this.color = color;
        getPaint().setColor(color.getDefaultColor());
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        int newColor = color.getColorForState(stateSet, color.getDefaultColor());
        if (getPaint().getColor() == newColor) {
            return false;
        }
        getPaint().setColor(newColor);
        invalidateSelf();
        return true;
    }
}
