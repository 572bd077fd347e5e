package unnamed;

/**
 * Content whose cache is invalidated and reloaded when its source changes.
 */
public interface ContentTracker {
    void invalidate();

    void reload();
}
