package unnamed;

/**
 * Callback that receives a single status value.
 */
public interface Callback4 {
    void accept(CallbackStatus status);
}
