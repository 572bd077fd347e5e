package unnamed;

/**
 * Hears the search engine registry change.
 */
public interface RegistryListener {

    /**
     * An engine was added at index, after the engine at previousIndex (-1: first).
     */
    void onEngineAdded(int index, int previousIndex);

    void onEngineUpdated(int index);

    void onSuggestionsChanged(String defaultKey, int count);
}
