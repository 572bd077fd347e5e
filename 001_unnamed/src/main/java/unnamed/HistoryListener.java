package unnamed;

/**
 * Told of each change to the typed history.
 */
public interface HistoryListener {
    void onEntryAdded(PrioritizedItem entry);

    void onEntryRemoved(PrioritizedItem entry);

    void onEntryUpdated(PrioritizedItem entry, boolean isTitleUpdate);
}
