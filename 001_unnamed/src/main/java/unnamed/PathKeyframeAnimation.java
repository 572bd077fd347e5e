/*
 * Holds color gradient keyframes and builds a new ColorGradientKeyframeAnimation over them on each
 * createAnimation call.
 */
package unnamed;

import java.util.List;

public class PathKeyframeAnimation extends AnimationHolder<ColorGradient, ColorGradient> {
    public PathKeyframeAnimation(List<KeyframeValue<ColorGradient>> list) {
        super(list);
    }

    @Override
    public BaseKeyframeAnimation<ColorGradient, ColorGradient> createAnimation() {
        return new ColorGradientKeyframeAnimation(this.keyframes);
    }
}
