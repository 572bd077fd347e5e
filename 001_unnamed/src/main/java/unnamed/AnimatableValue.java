/*
 * Holds a current value of type T beside a PathBuilder; setValueAt hands all its arguments to the
 * builder as a new segment and returns the value unchanged.
 */
package unnamed;

public class AnimatableValue<T> {
    public final PathBuilder<T> animator = new PathBuilder<>();
    public T value = null;

    public AnimatableValue(T defaultValue) {
        this.value = defaultValue;
    }

    public final T setValueAt(float deltaTime, float elapsedTime, T start, T end, float duration, float speed, float accuracy) {
        this.animator.addSegment(deltaTime, elapsedTime, start, end, duration, speed, accuracy);
        return this.value;
    }
}
