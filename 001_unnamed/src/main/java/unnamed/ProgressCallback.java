package unnamed;

/**
 * Receives progress updates of a task and lets it be cancelled.
 */
public interface ProgressCallback {
    /**
     * @param dataSize data collected so far in bytes
     */
    void onProgress(long dataSize);

    /**
     * Asks the task to stop.
     */
    void cancel();
}
