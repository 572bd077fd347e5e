/*
 * Supplies a Path built from a shape's keyframe animation, cached until the animation or a linked
 * trim segment reports a change. The constructor registers the animation in the context and
 * subscribes to it; linkNodes attaches a trim segment; getPath rebuilds lazily, and
 * onValuesChanged clears the cache and invalidates the layer.
 */
package unnamed;

import android.graphics.Path;

import androidx.core.graphics.PathUtils;
import java.util.List;

public class ShapePathContent implements PathProvider, BaseKeyframeAnimation.ChangeListener {

    public final AnimationOptions layer;

    public final BaseKeyframeAnimation<?, Path> animation;

    public final Path path = new Path();
    public TrimSegment trimPath;
    public boolean isPathValid;

    public ShapePathContent(AnimationOptions layer, AnimationContext context, ShapeData shape) {
        super();
        String name = shape.name;
        this.layer = layer;
        this.animation = shape.shapeValue.createAnimation();
        context.animations.add(this.animation);
        this.animation.listeners.add(this);
    }

    @Override
    public Path getPath() {
        // A rebuild resets the path, copies the animation's current value, sets even-odd fill and
        // then applies the trim; trimPath stays null if linkNodes linked no segment.
        if (this.isPathValid) {
            return this.path;
        } else {
            this.path.reset();
            this.path.set(this.animation.getValue());
            this.path.setFillType(Path.FillType.EVEN_ODD);
            PathUtils.applyTrim(this.path, this.trimPath);
            this.isPathValid = true;
            return this.path;
        }
    }

    @Override
    public void onValuesChanged() {
        this.isPathValid = false;
        this.layer.invalidateSelf();
    }

    @Override
    public void linkNodes(List<LinkableNode> sourceNodes, List<LinkableNode> reusableNodes) {
        int i = 0;
        for (int size = sourceNodes.size(); i < size; i++) {
            LinkableNode parametrisedNode = sourceNodes.get(i);
            if (!(parametrisedNode instanceof TrimSegment)) {
                continue;
            }
            // Only segments of type Simultaneously are linked; with several, each gets this as a
            // listener but trimPath keeps the last one.
            if (((TrimSegment) parametrisedNode).type == TrimPathSpec.Type.Simultaneously) {
                this.trimPath = (TrimSegment) parametrisedNode;
                this.trimPath.listeners.add(this);
            }
        }
    }
}
