package unnamed;

/**
 * Told when watched content changes.
 */
public interface ContentWatcher {
    void onContentChanged();
}
