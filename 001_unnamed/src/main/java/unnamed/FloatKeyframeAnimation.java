package unnamed;

import java.util.List;

public class FloatKeyframeAnimation extends AnimationHolder<Float, Float> {
    public FloatKeyframeAnimation() {
        // Holds a fixed starting value of 0 with no keyframes.
        super(Float.valueOf(0.0F));
    }

    public FloatKeyframeAnimation(List<KeyframeValue<Float>> list) {
        super(list);
    }

    @Override
    public BaseKeyframeAnimation<Float, Float> createAnimation() {
        // Builds a new animation over the same keyframes each call.
        return new FloatKeyframeAnimation2(this.keyframes);
    }
}
