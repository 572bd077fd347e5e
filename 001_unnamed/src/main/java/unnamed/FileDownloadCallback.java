package unnamed;

/**
 * Told on the main thread how a file download goes.
 */
public interface FileDownloadCallback {
    default void onStart() {
    }

    /**
     * @param fromCache true when the file was already there and nothing was downloaded
     */
    void onComplete(String path, boolean fromCache);

    void onFailed();
}
