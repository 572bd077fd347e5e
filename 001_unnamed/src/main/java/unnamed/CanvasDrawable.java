/*
 * Declares how a node draws itself onto a canvas under a transform and alpha, and maps its bounds.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public interface CanvasDrawable extends LinkableNode {
    void drawContent(Canvas canvas, Matrix transform, int alpha);

    void mapBounds(RectF bounds, Matrix transform);
}
