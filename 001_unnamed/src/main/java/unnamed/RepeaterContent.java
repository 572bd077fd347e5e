/*
 * Draws a group of contents several times, each copy under its own transform matrix, with the copy
 * count and offset taken from keyframe animations. The constructor registers the count, offset and
 * transform animations on the layer and listens to them, so any value change invalidates the
 * drawable. visit must run before drawing or asking for paths: it removes the contents listed
 * before this one from the iterator and wraps them in contentGroup, which the later calls use.
 * addValueCallback sends a property callback to the transform first, then to the count or offset
 * animation.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class RepeaterContent
		implements CanvasDrawable, PathProvider, ItemListVisitor, BaseKeyframeAnimation.AnimationListener, Renderable {
	public final Matrix matrix = new Matrix();
	public final Path path = new Path();
	public final LottieDrawable lottieDrawable;
	public final String name;
	public final BaseKeyframeAnimation<Float, Float> copiesAnimation;
	public final BaseKeyframeAnimation<Float, Float> offsetAnimation;
	public final TransformAnimator transform;
	public final AnimationContext layer;
	/**
	 * Null until visit runs. drawContent, mapBounds, setContents and getPath use it without
	 * checking.
	 */
	public ContentGroup contentGroup;

	public RepeaterContent(final LottieDrawable lottieDrawable, final AnimationContext layer,
			final LayerFactory repeater) {
		this.lottieDrawable = lottieDrawable;
		this.layer = layer;
		name = repeater.name;
		copiesAnimation = repeater.copies.createAnimation();
		layer.animations.add(copiesAnimation);
		copiesAnimation.listeners.add(this);
		offsetAnimation = repeater.offset.createAnimation();
		layer.animations.add(offsetAnimation);
		offsetAnimation.listeners.add(this);
		transform = repeater.transform.createAnimator();
		transform.addAnimationsToLayer(layer);
		transform.addListener(this);
	}

	@Override
	public void onValueChanged() {
		lottieDrawable.invalidateSelf();
	}

	@Override
	public void drawContent(final Canvas canvas, final Matrix parentMatrix, int parentAlpha) {
		final float copies = copiesAnimation.getValue();
		final float offset = offsetAnimation.getValue();
		// Opacity values are divided by 100, so a value of 100 becomes 1.0.
		float startOpacity = transform.startOpacity.getValue() / 100f;
		float endOpacity = transform.endOpacity.getValue() / 100f;

		// Copies are drawn from the highest index down, so copy 0 is drawn last, on top. The count
		// is truncated, so 3.7 copies draw 3.
		for (int i = (int) copies - 1; i >= 0; i--) {
			matrix.set(parentMatrix);
			// i + offset shifts which transform step each copy uses. With offset 1, for example,
			// copy 0 uses the matrix for step 1.
			matrix.preConcat(transform.getMatrixAt(i + offset));

			// The fraction i / copies picks a point between the start and end opacities; for copy
			// 2 of 4 it is 2 / 4 = 0.5. The result is scaled by parentAlpha and truncated to an
			// int.
			float alpha = Preconditions.lerp(startOpacity, endOpacity, i / copies) * parentAlpha;

			contentGroup.drawContent(canvas, matrix, (int) alpha);
		}
	}

	@Override
	public void mapBounds(final RectF outBounds, final Matrix parentMatrix) {
		// Bounds come from the group as drawn once; the repeat transforms are not applied here.
		contentGroup.mapBounds(outBounds, parentMatrix);
	}

	@Override
	public <T> void addValueCallback(final T property, final AnimatableValue<T> callback) {
		// Transform properties are checked first. The casts below rely on the two property keys
		// always being paired with Float callbacks.
		if (transform.applyValueCallback(property, callback)) {
			return;
		} else if (property == DefaultValues.floatFour) {
			copiesAnimation.setValueCallback((AnimatableValue<Float>) callback);
		} else if (property == DefaultValues.floatFive) {
			offsetAnimation.setValueCallback((AnimatableValue<Float>) callback);
		}
	}

	@Override
	public void setContents(final List<LinkableNode> contentsBefore, final List<LinkableNode> contentsAfter) {
		contentGroup.setContents(contentsBefore, contentsAfter);
	}

	@Override
	public void visit(final ListIterator<LinkableNode> içerikIterator) {
		// Only the first visit builds the group; later visits leave the iterator untouched.
		if (contentGroup != null) {
			return;
		}

		// Move the iterator to after this.
		while (içerikIterator.hasPrevious() && içerikIterator.previous() != this) {
		}

		// After the scan the cursor sits just before this node, so each previous call below
		// returns an earlier sibling, which is then removed from the outer list.
		List<LinkableNode> above = new ArrayList<>();
		while (içerikIterator.hasPrevious()) {
			above.add(içerikIterator.previous());
			içerikIterator.remove();
		}

		// Siblings were collected nearest first, so reversing the list restores their original
		// order.
		Collections.reverse(above);
		contentGroup = new ContentGroup(lottieDrawable, layer, "Repeater", above, null);
	}

	@Override
	public void resolveKeyPath(final KeyPath keyPath, final int depth, final List<KeyPath> accumulator,
			final KeyPath currentPartialKeyPath) {
		Preconditions.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
	}

	@Override
	public Path getPath() {
		// Unlike drawContent, the copies here are combined without the parent matrix. The shared
		// matrix and path fields are reused, so the Path returned is overwritten by the next call.
		Path path = contentGroup.getPath();
		this.path.reset();

		float copies = copiesAnimation.getValue();
		float offset = offsetAnimation.getValue();
		for (int i = (int) copies - 1; i >= 0; i--) {
			matrix.set(transform.getMatrixAt(i + offset));
			this.path.addPath(path, matrix);
		}
		return this.path;
	}

	@Override
	public String getName() {
		return name;
	}
}
