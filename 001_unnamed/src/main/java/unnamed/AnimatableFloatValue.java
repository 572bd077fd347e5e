/*
 * Holds float keyframes, or 0.0f when built empty, and turns the keyframes into a
 * FloatKeyframeAnimation when asked.
 */
package unnamed;

import java.util.List;

public class AnimatableFloatValue extends AnimationHolder<Float, Float> {
    public AnimatableFloatValue() {
        super(Float.valueOf(0.0F));
    }

    public AnimatableFloatValue(List<KeyframeValue<Float>> list) {
        super(list);
    }

    @Override
    public BaseKeyframeAnimation<Float, Float> createAnimation() {
        return new FloatKeyframeAnimation(this.keyframes);
    }
}
