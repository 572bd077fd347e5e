/*
 * Fills a solid-color rectangle of the model's width and height. Its bounds are that rectangle
 * mapped through the bounds matrix. Drawing maps the four corners through the parent matrix into a
 * closed path and scales the paint alpha by the color alpha, the transform opacity and the parent
 * alpha. It also applies an optional color filter set through a value callback.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class ShapeLayer extends AnimationContext {

  public final LayerModel shape;
  public final RectF bounds = new RectF();
  public final Paint fillPaint = new Paint();
  public final float[] points = new float[8];
  public final Path path = new Path();
  public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilter;

  public ShapeLayer(AnimationOptions logger, LayerModel shape) {
    super(logger, shape);
    this.shape = shape;
    // The real alpha is computed and set on every draw.
    fillPaint.setAlpha(0);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(shape.solidColor);
  }

  @Override public void getBounds(RectF outBounds, Matrix parentMatrix) {
    super.getBounds(outBounds, parentMatrix);

    bounds.set(0, 0, shape.solidWidth, shape.solidHeight);
    // The inherited bounds matrix is applied on top of the parent's bounds computed just above.
    boundsMatrix.mapRect(bounds);

    outBounds.set(bounds);
  }

  @Override
  public <T> void addValueCallback(T property, AnimatableValue<T> callback) {
    transform.applyValueCallback(property, callback);
    // The property is matched by identity with the default color filter key; a null callback
    // removes the filter.
    if (property == DefaultValues.emptyColorFilter) {
      if (callback == null) {
        colorFilter = null;
      } else {
        colorFilter = new CallbackValueAnimation<>(callback);
      }
    }
  }

  @Override
  public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    int colorAlpha = Color.alpha(shape.solidColor);
    // A fully transparent color draws nothing and skips the opacity lookup.
    if (colorAlpha == 0) {
      return;
    }

    // color alpha is a 255 value and opacity is a 1-100 value which is why the extra division is
    // needed.
    int alpha =
        (int) (
            colorAlpha / 255f
                * transform.opacity.getValue() / 100f
                * (parentAlpha / 255f)
                * 255f);
    // Example: color alpha 255, opacity 50 and parent alpha 255 give 1 × 0.5 × 1 × 255 = 127.5,
    // truncated to 127.
    fillPaint.setAlpha(alpha);

    if (colorFilter != null) {
      // The filter value is read on every draw, so it follows the current animation value.
      fillPaint.setColorFilter(colorFilter.getValue());
    }

    // Truncation can yield 0 for very low opacity, and then nothing is drawn.
    if (alpha > 0) {
      // Corners go in order (0,0), (w,0), (w,h), (0,h) and are mapped in place by the parent
      // matrix.
      points[0] = 0;
      points[1] = 0;
      points[2] = shape.solidWidth;
      points[3] = 0;
      points[4] = shape.solidWidth;
      points[5] = shape.solidHeight;
      points[6] = 0;
      points[7] = shape.solidHeight;
      parentMatrix.mapPoints(points);

      // points and path are reused across draws, so reset clears the previous rectangle first.
      path.reset();
      path.moveTo(points[0], points[1]);
      path.lineTo(points[2], points[3]);
      path.lineTo(points[4], points[5]);
      path.lineTo(points[6], points[7]);
      path.lineTo(points[0], points[1]);
      path.close();

      canvas.drawPath(path, fillPaint);
    }
  }
}
