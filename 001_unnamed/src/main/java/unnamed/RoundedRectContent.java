/*
 * Produces the outline of an animated rounded rectangle for a shape layer. Three keyframe
 * animations, for centre position, size and corner radius, are registered with the animation
 * context and report changes back here. Each change marks the cached path stale and invalidates
 * the drawable, and getPath rebuilds only a stale path. A trim content that comes before this
 * shape and runs simultaneously is applied to the finished outline.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

public class RoundedRectContent implements BaseKeyframeAnimation.AnimationListener, Renderable, PathProvider {
    public final String name;
    public final AnimationOptions drawable;
    public final BaseKeyframeAnimation<?, PointF> position;
    public final BaseKeyframeAnimation<?, PointF> size;
    public final BaseKeyframeAnimation<?, Float> cornerRadius;
    public final Path path = new Path();
    public final RectF rect = new RectF();
    /**
     * True while path matches the current animation values. onValueChanged clears it, and getPath
     * sets it after a rebuild.
     */
    public boolean dirty;
    public TripleFloatContent trimPath;

    public RoundedRectContent(AnimationOptions drawable, AnimationContext context, RectangleShape shape) {
        this.name = shape.name;
        this.drawable = drawable;
        this.position = shape.position.createAnimation();
        this.size = shape.size.createAnimation();
        this.cornerRadius = shape.roundness.createAnimation();
        // Registering with the context lets it advance these animations; listening to them is what
        // triggers onValueChanged.
        context.animations.add(this.position);
        context.animations.add(this.size);
        context.animations.add(this.cornerRadius);
        this.position.listeners.add(this);
        this.size.listeners.add(this);
        this.cornerRadius.listeners.add(this);
    }

    @Override
    public void onValueChanged() {
        this.dirty = false;
        this.drawable.invalidateSelf();
    }

    @Override
    public <T> void addValueCallback(T property, AnimatableValue<T> callback) {
    }

    @Override
    public void setContents(List<LinkableNode> contentsBefore, List<LinkableNode> contentsAfter) {
        // Only contents before this shape are considered. If several trims qualify, the last one
        // is used, but each one found adds this as a listener, so its changes also rebuild the
        // path.
        for (int i = 0; i < contentsBefore.size(); i++) {
            LinkableNode node = contentsBefore.get(i);
            if (node instanceof TripleFloatContent) {
                TripleFloatContent content = (TripleFloatContent) node;
                if (content.mergeMode == KeyframeData.MergeMode.Simultaneously) {
                    this.trimPath = content;
                    trimPath.listeners.add(this);
                }
            }
        }
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int i, List<KeyPath> list, KeyPath currentPartialKeyPath) {
        Preconditions.resolveKeyPath(keyPath, i, list, currentPartialKeyPath, this);
    }

    @Override
    public Path getPath() {
        if (this.dirty) {
            return this.path;
        } else {
            this.path.reset();
            // Size is the full width and height and position is the centre, so each edge lies half
            // a side away from the centre.
            PointF size = this.size.getValue();
            float halfWidth = size.x / 2.0f;
            float halfHeight = size.y / 2.0f;
            BaseKeyframeAnimation<?, Float> cornerAnim = this.cornerRadius;
            float cornerRadius = cornerAnim == null ? 0.0f : cornerAnim.getValue().floatValue();
            // The radius is capped at half the shorter side. Example: 100 by 40 with radius 30
            // gives halves of 50 and 20, so the radius becomes 20 and the short sides become full
            // semicircles.
            float maxRadius = Math.min(halfWidth, halfHeight);
            if (cornerRadius > maxRadius) {
                cornerRadius = maxRadius;
            }
            PointF pos = position.getValue();
            // The outline starts on the right edge just below the top-right corner and runs
            // clockwise on screen: down the right side, along the bottom, up the left side and
            // along the top. Each corner arc fills a square, twice the radius on a side, in that
            // corner. The arc sweeps 90 degrees from where the previous edge ended.
            path.moveTo(pos.x + halfWidth, (pos.y - halfHeight) + cornerRadius);
            path.lineTo(pos.x + halfWidth, (pos.y + halfHeight) - cornerRadius);
            // With a zero radius, the arcs are skipped and the straight edges meet at square
            // corners.
            if (cornerRadius > 0.0f) {
                float left = pos.x + halfWidth - 2.0f * cornerRadius;
                float top = pos.y + halfHeight - 2.0f * cornerRadius;
                float right = pos.x + halfWidth;
                float bottom = pos.y + halfHeight;
                this.rect.set(left, top, right, bottom);
                this.path.arcTo(this.rect, 0.0f, 90.0f, false);
            }
            this.path.lineTo(pos.x - halfWidth + cornerRadius, pos.y + halfHeight);
            if (cornerRadius > 0.0f) {
                float left = pos.x - halfWidth;
                float top = pos.y + halfHeight - 2.0f * cornerRadius;
                float right = pos.x - halfWidth + 2.0f * cornerRadius;
                float bottom = pos.y + halfHeight;
                this.rect.set(left, top, right, bottom);
                this.path.arcTo(this.rect, 90.0f, 90.0f, false);
            }
            this.path.lineTo(pos.x - halfWidth, (pos.y - halfHeight) + cornerRadius);
            float left;
            float top;
            if (cornerRadius > 0.0f) {
                left = pos.x - halfWidth;
                top = pos.y - halfHeight;
                float right = pos.x - halfWidth + 2.0f * cornerRadius;
                float bottom = pos.y - halfHeight + 2.0f * cornerRadius;
                this.rect.set(left, top, right, bottom);
                this.path.arcTo(this.rect, 180.0f, 90.0f, false);
            }
            this.path.lineTo(pos.x + halfWidth - cornerRadius, pos.y - halfHeight);
            if (cornerRadius > 0.0f) {
                left = pos.x + halfWidth - 2.0f * cornerRadius;
                top = pos.y - halfHeight;
                float right = pos.x + halfWidth;
                float bottom = pos.y - halfHeight + 2.0f * cornerRadius;
                this.rect.set(left, top, right, bottom);
                this.path.arcTo(this.rect, 270.0f, 90.0f, false);
            }
            this.path.close();
            // Applied after closing, so the trim works on the complete outline.
            ScaleUtils.applyTrimPath(this.path, trimPath);
            this.dirty = true;
            return this.path;
        }
    }

    @Override
    public String getName() {
        return name;
    }
}
