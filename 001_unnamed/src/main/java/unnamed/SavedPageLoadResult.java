package unnamed;

/**
 * One step of opening a saved page: how far the unpacking is and, at the end, the unpacked page or
 * the news that the page has to be opened online.
 */
public class SavedPageLoadResult {
    public enum State {
        STARTED,
        LOADING,
        DECOMPRESSED,
        UNAVAILABLE
    }

    public final State state;
    public final float progress;
    public final FavoriteItem item;
    public final DecompressedPage decompressed;

    public SavedPageLoadResult(State state, float progress, FavoriteItem item, DecompressedPage decompressed) {
        this.state = state;
        this.progress = progress;
        this.item = item;
        this.decompressed = decompressed;
    }
}
