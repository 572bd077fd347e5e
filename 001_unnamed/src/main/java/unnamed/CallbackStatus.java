package unnamed;

/**
 * The status value a {@link Callback4} receives.
 */
public interface CallbackStatus {
}
