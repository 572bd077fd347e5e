package unnamed;

/**
 * The debug log of the app's sessions and features. Its callers build the log's arguments but do
 * not pass them, so log records nothing; the other calls start the store on first use.
 */
public class SearchIndexStore {
    public boolean initialized;

    public void initialize() {
        initialized = true;
    }

    public void start() {
        initialize();
    }

    public void update() {
        initialize();
    }

    public void refresh() {
        initialize();
    }

    public void log() {
    }
}
