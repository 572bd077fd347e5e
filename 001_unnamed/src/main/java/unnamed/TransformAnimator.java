/*
 * Turns the animatable parts of a TransformContent into keyframe animations and composes their
 * current values into a Matrix. addAnimationsToLayer and addListener hook each animation into an
 * AnimationContext or a listener, adding the two optional opacity animations only when present.
 * applyValueCallback redirects one animation, chosen by an identity-compared property key, to a
 * callback. getMatrix and getMatrixAt both reset and return the same Matrix field, so a caller
 * that keeps a result must copy it before the next call.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.Nullable;

public class TransformAnimator {

    public final Matrix matrix = new Matrix();
    public final BaseKeyframeAnimation<PointF, PointF> anchor;
    public final BaseKeyframeAnimation<?, PointF> position;
    public final BaseKeyframeAnimation<ScaleValue, ScaleValue> scale;
    public final BaseKeyframeAnimation<Float, Float> rotation;
    public final BaseKeyframeAnimation<Integer, Integer> opacity;

    @Nullable public final BaseKeyframeAnimation<?, Float> startOpacity;
    @Nullable public final BaseKeyframeAnimation<?, Float> endOpacity;

    public TransformAnimator(TransformContent content) {
        this.anchor = content.anchorPoint.createAnimation();
        this.position = content.position.createAnimation();
        this.scale = content.scale.createAnimation();
        this.rotation = content.rotation.createAnimation();
        this.opacity = content.opacity.createAnimation();
        // Start and end opacity are optional in the content; their fields stay null when absent,
        // and every later use checks for that.
        AnimatableFloatValue startOpacity = content.startOpacity;
        if (startOpacity != null) {
            this.startOpacity = startOpacity.createAnimation();
        } else {
            this.startOpacity = null;
        }

        AnimatableFloatValue endOpacity = content.endOpacity;
        if (endOpacity != null) {
            this.endOpacity = endOpacity.createAnimation();
        } else {
            this.endOpacity = null;
        }
    }


    public Matrix getMatrix() {
        // The pre-operations below build position · rotation · scale · (-anchor). A point is
        // therefore first moved by minus the anchor, then scaled, then rotated, and finally moved
        // to position.
        matrix.reset();

        PointF position = this.position.getValue();
        // Identity steps are skipped; the resulting matrix is the same either way.
        if (position.x != 0 || position.y != 0) {
            matrix.preTranslate(position.x, position.y);
        }

        float rotation = this.rotation.getValue();
        if (rotation != 0f) {
            matrix.preRotate(rotation);
        }


        ScaleValue scale = this.scale.getValue();
        if (scale.scaleX != 1 || scale.scaleY != 1) {
            matrix.preScale(scale.scaleX, scale.scaleY);
        }

        PointF anchor = this.anchor.getValue();
        if (anchor.x != 0 || anchor.y != 0) {
            matrix.preTranslate(-anchor.x, -anchor.y);
        }

        return matrix;
    }

    /**
     * Gives the transform a fraction alpha of the way from identity: translation and rotation
     * scale linearly and scale factors by power, so alpha 0 yields identity and alpha 1 the full
     * values. Unlike getMatrix, the anchor serves only as the rotation pivot. Example: alpha 0.5
     * with scale 4, position (10, 0) and rotation 90 gives scale 2, translation 5 and 45 degrees.
     */
    public Matrix getMatrixAt(float alpha) {
        PointF position = this.position.getValue();
        PointF anchor = this.anchor.getValue();
        ScaleValue scale = this.scale.getValue();
        float rotation = this.rotation.getValue();

        matrix.reset();
        matrix.preTranslate(position.x * alpha, position.y * alpha);
        matrix.preScale((float) Math.pow(scale.scaleX, alpha), (float) Math.pow(scale.scaleY, alpha));
        matrix.preRotate(rotation * alpha, anchor.x, anchor.y);
        return matrix;
    }

    public void addAnimationsToLayer(AnimationContext animationContext) {
        animationContext.animations.add(anchor);
        animationContext.animations.add(position);
        animationContext.animations.add(scale);
        animationContext.animations.add(rotation);
        animationContext.animations.add(opacity);
        if (startOpacity != null) {
            animationContext.animations.add(startOpacity);
        }
        if (endOpacity != null) {
            animationContext.animations.add(endOpacity);
        }
    }

    public void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        anchor.listeners.add(listener);
        position.listeners.add(listener);
        scale.listeners.add(listener);
        rotation.listeners.add(listener);
        opacity.listeners.add(listener);
        if (startOpacity != null) {
            startOpacity.listeners.add(listener);
        }

        if (endOpacity != null) {
            endOpacity.listeners.add(listener);
        }
    }

    /**
     * Keys are compared by reference against the DefaultValues constants. The callback is cast
     * without checks, so its value type must match the chosen animation. Returns false for an
     * unknown key or when the optional opacity animation it names is absent.
     */
    public <T> boolean applyValueCallback(T property, @Nullable AnimatableValue<T> callback) {
        if (property == DefaultValues.scratchPointA) {
            this.anchor.setValueCallback((AnimatableValue<PointF>) callback);
        } else if (property == DefaultValues.scratchPointB) {
            this.position.setValueCallback((AnimatableValue<PointF>) callback);
        } else if (property == DefaultValues.unitScale) {
            this.scale.setValueCallback((AnimatableValue<ScaleValue>) callback);
        } else if (property == DefaultValues.floatOne) {
            this.rotation.setValueCallback((AnimatableValue<Float>) callback);
        } else if (property == DefaultValues.INT_THREE) {
            this.opacity.setValueCallback((AnimatableValue<Integer>) callback);
        } else if (property == DefaultValues.floatTwelve && startOpacity != null) {
            startOpacity.setValueCallback((AnimatableValue<Float>) callback);
        } else if (property == DefaultValues.floatTwelveAlt && endOpacity != null) {
            endOpacity.setValueCallback((AnimatableValue<Float>) callback);
        } else {
            return false;
        }
        return true;
    }

}
