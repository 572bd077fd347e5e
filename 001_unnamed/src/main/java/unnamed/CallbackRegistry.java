package unnamed;

/**
 * Callbacks waiting for the result of a load.
 */
public class CallbackRegistry {
    public interface Callback<T> {
    }
}
