package unnamed;

/**
 * Hears BrowserHolder's search engine list change.
 */
public interface EngineChangeListener {
    void onEngineAdded(FavoriteEntry engine);

    void onEngineRemoved(FavoriteEntry engine);

    void onEngineChanged(FavoriteEntry engine);

    void onDefaultEngineChanged(FavoriteEntry newDefault, FavoriteEntry oldDefault);

    void onEnginesChanged();
}
