package unnamed;

/**
 * The items of a feed page together with how they are loaded: load fetches the next items,
 * refresh starts over.
 */
public abstract class DataSource extends ActionItemList {
    /**
     * Loads the first items; unless a source loads them its own way, that is a refresh.
     */
    public void load(ResultCallback callback) {
        refresh(callback);
    }
}
