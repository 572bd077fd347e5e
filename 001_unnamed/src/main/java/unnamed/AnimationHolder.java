package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Holds the keyframes of one animatable property and builds a new animation over them on each
 * createAnimation call; a fixed value is held as a single constant keyframe.
 *
 * @param <V> the type of the keyframes' values
 * @param <O> the type of the animated value
 */
public abstract class AnimationHolder<V, O> {

    public final List<KeyframeValue<V>> keyframes;

    public AnimationHolder(V value) {
        this(Collections.singletonList(new KeyframeValue<>(value)));
    }

    public AnimationHolder(List<KeyframeValue<V>> keyframes) {
        this.keyframes = keyframes;
    }

    public abstract BaseKeyframeAnimation<V, O> createAnimation();
}
