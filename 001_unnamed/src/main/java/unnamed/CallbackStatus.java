package unnamed;

/**
 * The status value a {@link StatusConsumer} receives.
 */
public interface CallbackStatus {
}
