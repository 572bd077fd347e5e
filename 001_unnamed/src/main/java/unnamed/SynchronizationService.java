package unnamed;

/**
 * A service that can be closed with an optional cause.
 */
public interface SynchronizationService {
    void close(Throwable cause);
}
