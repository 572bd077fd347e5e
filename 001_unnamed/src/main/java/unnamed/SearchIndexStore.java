package unnamed;

/**
 * The search index of AppServices; initialize is called by each user and runs once.
 */
public class SearchIndexStore {
    public boolean initialized;

    public void initialize() {
        initialized = true;
    }
}
