package unnamed;

/**
 * The state of the start page's speed dial that its views follow: they listen for changes and ask
 * for the new state.
 */
public interface FavoriteDataSource {
    interface FavoriteDataListener {
        void onStateChanged();
    }
}
