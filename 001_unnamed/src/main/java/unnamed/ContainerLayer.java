/*
 * Layer that draws its model's shapes through one ContentGroup named "__container", built in the
 * constructor with empty content lists. Bounds, drawing and key-path resolution are all forwarded
 * to that group.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.Collections;
import java.util.List;

public class ContainerLayer extends AnimationContext {
    public final ContentGroup compositionLayer;

    public ContainerLayer(AnimationOptions lottieDrawable, LayerModel layerModel) {
        super(lottieDrawable, layerModel);
        ShapeGroup contentGroupModel = new ShapeGroup("__container", layerModel.shapes);
        this.compositionLayer = new ContentGroup(lottieDrawable, this, contentGroupModel);
        this.compositionLayer.setContents(Collections.emptyList(), Collections.emptyList());

    }

    @Override
    public void updateBounds(RectF outBounds, Matrix childMatrix) {
        // The superclass call runs first, and the group then writes its bounds into the same
        // outBounds, using the inherited boundsMatrix rather than childMatrix.
        super.updateBounds(outBounds, childMatrix);
        this.compositionLayer.getBounds(outBounds, this.boundsMatrix);
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // The parent matrix and alpha pass to the group unchanged.
        this.compositionLayer.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        this.compositionLayer.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
    }
}
