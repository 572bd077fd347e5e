package unnamed;

/**
 * Observes a loaded value: onValue with each new value, onReset when it is dropped (by default nothing
 * happens).
 */
public interface AccountListener<T> {
    void onValue(T value);

    default void onReset() {
    }
}
