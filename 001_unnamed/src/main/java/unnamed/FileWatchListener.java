package unnamed;

/**
 * Told when watching a file starts, when the file is missing, and when it is deleted or moved.
 */
public interface FileWatchListener {
    void onStarted(Cancellable cancellable);

    void onMissing();

    void onFileChanged();
}
