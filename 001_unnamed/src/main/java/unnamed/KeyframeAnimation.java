/*
 * Keyframe animation whose keyframe type and output type are the same T.
 */
package unnamed;

import java.util.List;

public abstract class KeyframeAnimation<T>
extends BaseKeyframeAnimation<T, T> {
    public KeyframeAnimation(List<? extends KeyframeValue<T>> list) {
        super(list);
    }
}
