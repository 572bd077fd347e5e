package unnamed;

/**
 * Gets the result of a page load in the background: 200 when it loaded, 404 when it failed or
 * timed out.
 */
public interface PageLoadCallback {
    void onLoaded(int statusCode);
}
