/*
 * Draws a filled shape whose color and opacity come from keyframe animations registered on the
 * owning layer; any animation change invalidates the drawable so that it redraws. linkNodes
 * gathers the path providers that follow this node, and drawContent and mapBounds both rebuild one
 * combined path from them under the parent matrix before painting or measuring. dispatch swaps the
 * value callbacks of the color and opacity animations, or replaces the optional color-filter
 * animation.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class ShapeFillContent implements CanvasDrawable, BaseKeyframeAnimation.AnimationListener, Renderable {
  public final Path   fillPath  = new Path();
  public final Paint                                           fillPaint               = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final AnimationContext                                layer;
  public final String                                          name;
  public final AnimationOptions lottieDrawable;
  public final List<PathProvider>                              pathContents            = new ArrayList<>();
  public final BaseKeyframeAnimation<Integer, Integer>         colorAnimation;
  public final BaseKeyframeAnimation<Integer, Integer>         opacityAnimation;

  public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

  public ShapeFillContent(
            AnimationOptions drawable,
            AnimationContext layer,
            AdExposureTracker shapeFill) {
    this.layer = layer;
    this.name = shapeFill.name;
    this.lottieDrawable = drawable;

    // A missing color or opacity leaves both animations null and skips the fill type and
    // registration; drawContent then draws nothing.
    if (shapeFill.color == null || shapeFill.opacity == null) {
      colorAnimation = null;
      opacityAnimation = null;
      return;
    }

    fillPath.setFillType(shapeFill.fillType);

    colorAnimation = shapeFill.color.createAnimation();
    colorAnimation.listeners.add(this);
    layer.animations.add(colorAnimation);

    opacityAnimation = shapeFill.opacity.createAnimation();
    opacityAnimation.listeners.add(this);
    layer.animations.add(opacityAnimation);
  }

  /**
   * Fires for color, opacity and color-filter changes alike, since each of them registers this
   * listener.
   */
  @Override public void onValueChanged() {
    lottieDrawable.invalidateSelf();
  }

  @Override public void drawContent(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    if (colorAnimation == null || opacityAnimation == null) {
      return;
    }
    TraceSections.beginSection("FillContent#draw");

    fillPaint.setColor(colorAnimation.getValue());

    // Scales the parent alpha by the opacity in percent: a parent alpha of 255 with opacity 50
    // gives 0.5 * 255 = 127.5, truncated to 127. The clamp covers opacity values outside 0 to 100.
    int alpha = (int) ((parentAlpha / 255f * opacityAnimation.getValue() / 100) * 255);

    fillPaint.setAlpha(Preconditions.clamp(alpha, 0, 255));

    if (colorFilterAnimation != null) {
      fillPaint.setColorFilter(colorFilterAnimation.getValue());
    }

    // Reset first, so that paths from the previous frame are not added again.
    fillPath.reset();

    for (int i = 0; i < pathContents.size(); i++) {
      fillPath.addPath(pathContents.get(i).getPath(), parentMatrix);
    }

    canvas.drawPath(fillPath, fillPaint);

    TraceSections.endSection("FillContent#draw");
  }

  @Override public void mapBounds(RectF outBounds, Matrix parentMatrix) {
    fillPath.reset();

    for (int i = 0; i < pathContents.size(); i++) {
      fillPath.addPath(pathContents.get(i).getPath(), parentMatrix);
    }

    // With exact set to false, bounds come from the path's control points and can exceed the drawn
    // curve.
    fillPath.computeBounds(outBounds, false);
    // Pads by one unit on each side: (10, 10, 20, 20) becomes (9, 9, 21, 21).
    outBounds.set(outBounds.left - 1, outBounds.top - 1, outBounds.right + 1, outBounds.bottom + 1);
  }

  @Override
  public <T> void dispatch(T property, AnimatableValue<T> callback) {
    // Properties are matched by reference to the shared constants, not by equals.
    if (property == DefaultValues.INT_ONE) {
      colorAnimation.setValueCallback((AnimatableValue<Integer>) callback);
    } else if (property == DefaultValues.INT_FOUR) {
      opacityAnimation.setValueCallback((AnimatableValue<Integer>) callback);
    } else if (property == DefaultValues.emptyColorFilter) {
      // A null callback removes the color filter; the old animation is unregistered from the layer.
      if (colorFilterAnimation != null) {
        colorFilterAnimation.listeners.remove(this);
        layer.animations.remove(colorFilterAnimation);
      }
      if (callback == null) {
        colorFilterAnimation = null;
      } else {
        colorFilterAnimation = new ColorFilterValue<>(callback);
        colorFilterAnimation.listeners.add(this);
        layer.animations.add(colorFilterAnimation);
      }
    }
  }

  @Override public void linkNodes(List<LinkableNode> contentsBefore, List<LinkableNode> contentsAfter) {
    // Only nodes after this one supply paths, in list order. Earlier nodes are ignored, and
    // repeated calls keep appending.
    for (int i = 0; i < contentsAfter.size(); i++) {
      LinkableNode content = contentsAfter.get(i);
      if (content instanceof PathProvider) {
        pathContents.add((PathProvider) content);
      }
    }
  }

  @Override public void dispatchRoute(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    Preconditions.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  @Override public String getName() {
    return name;
  }
}
