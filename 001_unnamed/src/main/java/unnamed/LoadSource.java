package unnamed;

/**
 * A source that completes or fails without values.
 */
public interface LoadSource {
    void subscribe(LoadListener observer);
}
