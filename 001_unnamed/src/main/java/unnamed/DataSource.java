package unnamed;

import java.util.List;

/**
 * The items of a feed page together with how they are loaded: load fetches the next items,
 * refresh starts over.
 */
public abstract class DataSource extends ActionItemList {
    public DataSource() {
    }

    public DataSource(List<FlaggedValue> list) {
        super(list);
    }

    /**
     * Loads the first items; unless a source loads them its own way, that is a refresh.
     */
    public void load(ResultCallback callback) {
        refresh(callback);
    }
}
