package unnamed;

/**
 * Where the next page of a feed starts: the id of the first item to load, used only while the
 * cursor is enabled.
 */
public class LoadMoreCursor {
    public final boolean enabled;
    public final String startId;

    public LoadMoreCursor(boolean enabled, String startId) {
        this.enabled = enabled;
        this.startId = startId;
    }
}
