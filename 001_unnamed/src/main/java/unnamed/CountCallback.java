package unnamed;

/**
 * Receives the number of comments on one article, or a failure.
 */
public interface CountCallback {
    void onResult(int count);

    void onFailure();
}
