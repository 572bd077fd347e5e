/*
 * An animation layer that draws nothing and always reports empty bounds.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public class ZeroBoundsLayer extends AnimationContext
{
    @Override
    public void getBounds(final RectF bounds, final Matrix parentMatrix) {
        // The base computation runs first, and its result is then replaced by an empty rectangle
        // whatever the parent matrix is.
        super.getBounds(bounds, parentMatrix);
        bounds.set(0.0f, 0.0f, 0.0f, 0.0f);
    }
    
    public ZeroBoundsLayer(final AnimationOptions lottieDrawable, final LayerData layerModel) {
        super(lottieDrawable, layerModel);
    }
    
    @Override
    public void drawContent(final Canvas canvas, final Matrix parentMatrix, final int parentAlpha) {
    }
}
