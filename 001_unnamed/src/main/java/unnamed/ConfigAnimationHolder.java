/*
 * Animation holder whose config and animated value are both AnimationConfig; it builds its
 * animator as an AnimationImpl over the holder's config.
 */
package unnamed;

import java.util.List;

public class ConfigAnimationHolder extends AnimationHolder<AnimationConfig, AnimationConfig> {
    public ConfigAnimationHolder(AnimationConfig animationConfig) {
        super(animationConfig);
    }

    public ConfigAnimationHolder(List<AnimationKeyframe<AnimationConfig>> list) {
        super(list);
    }

    @Override
    public Animation2<AnimationConfig, AnimationConfig> createAnimator() {
        return new AnimationImpl(this.config);
    }
}
