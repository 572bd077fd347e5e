package unnamed;

/**
 * One item taken out of a list, with the index it stood at.
 */
public class ItemSnapshotEntry<T> {
    public final T item;
    public final int index;

    public ItemSnapshotEntry(T item, int index) {
        this.item = item;
        this.index = index;
    }
}
