package unnamed;

import java.util.List;

/**
 * Animates a colour gradient: each value is the keyframe's start and end gradients blended into
 * one gradient that is reused across calls.
 */
public class ColorGradientKeyframeAnimation extends KeyframeAnimation<ColorGradient> {
    public final ColorGradient gradientColor;

    public ColorGradientKeyframeAnimation(List<? extends KeyframeValue<ColorGradient>> keyframes) {
        super(keyframes);
        ColorGradient startValue = keyframes.get(0).startValue;
        int size = startValue == null ? 0 : startValue.colors.length;
        gradientColor = new ColorGradient(new float[size], new int[size]);
    }

    @Override
    public ColorGradient getValue(KeyframeValue<ColorGradient> keyframe, float keyframeProgress) {
        gradientColor.interpolate(keyframe.startValue, keyframe.endValue, keyframeProgress);
        return gradientColor;
    }
}
