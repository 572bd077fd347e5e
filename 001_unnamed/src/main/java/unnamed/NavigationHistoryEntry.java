package unnamed;

/**
 * One entry of a tab's back/forward history.
 */
public interface NavigationHistoryEntry {
    int getId();

    String getUrl();

    String getTitle();

    /** False for an entry that is dropped when the history is stored. */
    boolean isPersistent();

    /** The saved scale and position, or null. */
    byte[] getScrollState();

    default String getOriginalUrl() {
        return getUrl();
    }

    /** The engine's serialized state of the entry, or null. */
    default byte[] getStateData() {
        return null;
    }
}
