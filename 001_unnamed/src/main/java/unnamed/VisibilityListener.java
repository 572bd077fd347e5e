/*
 * Keeps AnimationContext.visible in step with a float animation. On each update, visible is true
 * only when the value is exactly 1.0, and invalidate runs only when the flag changes.
 */
package unnamed;

public class VisibilityListener
implements BaseKeyframeAnimation.UpdateListener {
    public final AnimationContext animator;
    public final FloatKeyframeAnimation source;

    public VisibilityListener(AnimationContext animationContext, FloatKeyframeAnimation floatKeyframeAnimation) {
        this.animator = animationContext;
        this.source = floatKeyframeAnimation;
    }

    @Override
    public void onAnimationUpdate() {
        AnimationContext animationContext = this.animator;
        boolean bl = ((Float)this.source.getValue()).floatValue() == 1.0f;
        if (bl != animationContext.visible) {
            animationContext.visible = bl;
            animationContext.invalidate();
        }
    }
}
