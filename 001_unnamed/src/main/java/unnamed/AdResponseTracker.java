package unnamed;

/**
 * Counts the provider loaders' answers: loads, ads and failures.
 */
public class AdResponseTracker {
    public int requests;
    public int loaded;
    public int failed;

    public void onRequest(String sourceName) {
        requests++;
    }

    public void onLoaded(String sourceName) {
        loaded++;
    }

    public void onFailed(String sourceName, String message) {
        failed++;
    }
}
