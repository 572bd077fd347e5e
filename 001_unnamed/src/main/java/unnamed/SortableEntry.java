package unnamed;

import java.util.Comparator;

/**
 * An item with the time it was stored and its place within that time, for lists shown newest
 * first.
 */
public class SortableEntry<T> {
    /**
     * Newest first; entries of the same time by ascending sequence.
     */
    public static final Comparator<SortableEntry<?>> ORDER = (first, second) -> {
        int result = Long.compare(second.timestamp, first.timestamp);
        return result != 0 ? result : Integer.compare(first.sequence, second.sequence);
    };

    public final T item;
    public final long timestamp;
    public final int sequence;

    public SortableEntry(T item, long timestamp, int sequence) {
        this.item = item;
        this.timestamp = timestamp;
        this.sequence = sequence;
    }
}
