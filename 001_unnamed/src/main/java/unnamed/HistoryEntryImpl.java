package unnamed;

/**
 * A history entry held apart from the engine that made it: stored with the session or copied.
 */
public class HistoryEntryImpl implements NavigationHistoryEntry {
    public final int id;
    public final String url;
    public final String title;
    public final String originalUrl;
    public final byte[] stateData;
    public final byte[] scrollState;
    public final boolean persistent;

    public HistoryEntryImpl(int id, String url, String title, byte[] stateData, boolean persistent) {
        this(id, url, title, url, stateData, null, persistent);
    }

    public HistoryEntryImpl(int id, String url, String title, String originalUrl, byte[] stateData) {
        this(id, url, title, originalUrl, stateData, null, true);
    }

    /** A copy of entry under another title. */
    public HistoryEntryImpl(NavigationHistoryEntry entry, String title) {
        this(entry.getId(), entry.getUrl(), title, entry.getOriginalUrl(), entry.getStateData(),
                entry.getScrollState(), entry.isPersistent());
    }

    private HistoryEntryImpl(int id, String url, String title, String originalUrl, byte[] stateData,
            byte[] scrollState, boolean persistent) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.originalUrl = originalUrl;
        this.stateData = stateData;
        this.scrollState = scrollState;
        this.persistent = persistent;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isPersistent() {
        return persistent;
    }

    @Override
    public byte[] getScrollState() {
        return scrollState;
    }

    @Override
    public String getOriginalUrl() {
        return originalUrl;
    }

    @Override
    public byte[] getStateData() {
        return stateData;
    }
}
