package unnamed;

/**
 * Observes a loaded value: onValue with each new value, onReset when it is dropped (by default it
 * subscribes again, since a reset loader forgets its listeners).
 */
public interface AccountListener<T> {
    void onValue(T value);

    default void onReset() {
        subscribe();
    }

    /**
     * Adds this listener to its loader again; nothing unless overridden.
     */
    default void subscribe() {
    }
}
