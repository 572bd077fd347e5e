/*
 * Builds an ellipse as a Path from two animated points and rebuilds it only when needed. The
 * constructor registers both animations with the layer and subscribes to them. Any change from
 * them, or from a linked trim, calls onValueChanged, which clears the cache flag and invalidates
 * the drawable. getPath then redraws four Bezier quarters around the origin, shifts them by the
 * offset point, closes and trims the path, and caches it until the next change. linkNodes does not
 * clear the cache, so a trim linked after the first getPath shows up only after a value change.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.core.graphics.PathUtils;
import androidx.core.util.Preconditions;
import java.util.List;

public class EllipseContent implements PathProvider, BaseKeyframeAnimation.Listener, Renderable {
    /**
     * Set by linkNodes; it stays null when no simultaneous trim comes before this shape.
     */
    public TrimContent trimPath;
    /**
     * True means path already holds the current shape and getPath returns it as is; onValueChanged
     * sets it false.
     */
    public boolean dirty;
    public final Path path = new Path();
    public final String name;
    public final AnimationOptions lottieDrawable;
    /**
     * Created from shape.cornerRadius; getPath reads its value as the full width and height.
     */
    public final BaseKeyframeAnimation<?, PointF> position;
    /**
     * Created from shape.position; getPath reads its value as the point the ellipse centre is
     * moved to.
     */
    public final BaseKeyframeAnimation<?, PointF> size;
    public final ShapeContent shape;

    public EllipseContent(AnimationOptions drawable, AnimationContext layer, ShapeContent shape) {
        super();
        this.name = shape.name;
        this.lottieDrawable = drawable;
        this.position = shape.cornerRadius.createAnimation();
        this.size = shape.position.createAnimation();
        this.shape = shape;
        layer.animations.add(this.position);
        layer.animations.add(this.size);
        this.position.listeners.add(this);
        this.size.listeners.add(this);
    }

    /**
     * Properties are matched by identity: scratchPointC routes the callback to position,
     * scratchPointD routes it to size, and any other property is ignored.
     */
    @Override
    public <T> void addValueCallback(T property, AnimatableValue<T> callback) {
        if (property == DefaultValues.scratchPointC) {
            this.position.setValueCallback((AnimatableValue<PointF>) callback);
        } else if (property == DefaultValues.scratchPointD) {
            this.size.setValueCallback((AnimatableValue<PointF>) callback);
        }
    }

    @Override
    public void dispatchRoute(KeyPathNode keyPath, int depth, List<KeyPathNode> accumulator, KeyPathNode currentPartialKeyPath) {
        Preconditions.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Path getPath() {
        if (this.dirty) {
            return this.path;
        }

        this.path.reset();
        PointF dimensions = this.position.getValue();
        // Example: a value of (100, 60) gives half sizes 50 and 30 and control offsets of about
        // 27.6 and 16.6.
        float halfWidth = dimensions.x / 2f;
        float halfHeight = dimensions.y / 2f;
        // Bezier control point offsets approximating a quarter ellipse
        float controlX = halfWidth * 0.55228f;
        float controlY = 0.55228f * halfHeight;
        this.path.reset();
        // When hidden is true the curves go from the top through the left side first; otherwise
        // they go through the right side first, so the two branches wind the path in opposite
        // directions.
        if (this.shape.hidden) {
            float top = -halfHeight;
            this.path.moveTo(0f, top);
            float leftControl = 0f - controlX;
            float left = -halfWidth;
            float upperControl = 0f - controlY;
            this.path.cubicTo(leftControl, top, left, upperControl, left, 0f);
            float lowerControl = controlY + 0f;
            this.path.cubicTo(left, lowerControl, leftControl, halfHeight, 0f, halfHeight);
            float rightControl = controlX + 0f;
            this.path.cubicTo(rightControl, halfHeight, halfWidth, lowerControl, halfWidth, 0f);
            this.path.cubicTo(halfWidth, upperControl, rightControl, top, 0f, top);
        } else {
            float top = -halfHeight;
            this.path.moveTo(0f, top);
            float rightControl = controlX + 0f;
            float upperControl = 0f - controlY;
            this.path.cubicTo(rightControl, top, halfWidth, upperControl, halfWidth, 0f);
            float lowerControl = controlY + 0f;
            this.path.cubicTo(halfWidth, lowerControl, rightControl, halfHeight, 0f, halfHeight);
            float leftControl = 0f - controlX;
            float left = -halfWidth;
            this.path.cubicTo(leftControl, halfHeight, left, lowerControl, left, 0f);
            this.path.cubicTo(left, upperControl, leftControl, top, 0f, top);
        }

        // The outline was built around the origin and is now moved so its centre lands on the size
        // point.
        PointF offset = this.size.getValue();
        this.path.offset(offset.x, offset.y);
        this.path.close();
        // The trim is applied to the finished, closed outline, using whatever linkNodes stored.
        PathUtils.applyTrimPath(this.path, this.trimPath);
        this.dirty = true;
        return this.path;
    }

    @Override
    public void linkNodes(List<ShapeElement> contentsBefore, List<ShapeElement> contentsAfter) {
        // Only earlier contents can supply the trim, and only those of type Simultaneously. When
        // several match, the last one is kept, but this shape stays subscribed to each one it
        // took.
        for (int index = 0; index < contentsBefore.size(); index++) {
            ShapeElement element = contentsBefore.get(index);
            if (element instanceof TrimContent) {
                TrimContent trim = (TrimContent) element;
                if (trim.type == TrimSpec.Type.Simultaneously) {
                    this.trimPath = trim;
                    this.trimPath.listeners.add(this);
                }
            }
        }
    }

    @Override
    public void onValueChanged() {
        this.dirty = false;
        this.lottieDrawable.invalidateSelf();
    }
}
