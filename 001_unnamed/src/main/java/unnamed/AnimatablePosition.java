/*
 * Supplies the keyframe animation that produces a value of type A.
 */
package unnamed;

public interface AnimatablePosition<K, A> {
    BaseKeyframeAnimation<K, A> getAnimation();
}
