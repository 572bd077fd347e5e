package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Items taken out of a list and where they stood, in ascending index order, so that an undo can
 * put them back.
 */
public class ItemSnapshot<T> implements Iterable<ItemSnapshotEntry<T>> {
    public final List<T> list;
    public final List<ItemSnapshotEntry<T>> entries = new ArrayList<>();

    public ItemSnapshot(List<T> list) {
        this.list = list;
    }

    /** Removes the given items from the list and returns where each stood. */
    public static <T> ItemSnapshot<T> of(Collection<T> items, List<T> list) {
        ItemSnapshot<T> snapshot = new ItemSnapshot<>(list);
        for (int i = 0; i < list.size(); i++) {
            if (items.contains(list.get(i))) {
                snapshot.entries.add(new ItemSnapshotEntry<>(list.get(i), i));
            }
        }
        for (int i = snapshot.entries.size() - 1; i >= 0; i--) {
            list.remove(snapshot.entries.get(i).index);
        }
        return snapshot;
    }

    public List<ItemSnapshotEntry<T>> entries() {
        return entries;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /** Puts the items back at their indices in the list they came from, lowest first. */
    public void restore() {
        applyTo(list);
    }

    /**
     * Puts each item that the given list lacks back at its index, lowest first; true when the list
     * then holds every item at its index.
     */
    public boolean applyTo(List<T> target) {
        for (ItemSnapshotEntry<T> entry : entries) {
            if (!target.contains(entry.item)) {
                target.add(Math.min(entry.index, target.size()), entry.item);
            }
        }
        return matches(target);
    }

    /** True when the given list holds each item at its index. */
    public boolean matches(List<T> other) {
        for (ItemSnapshotEntry<T> entry : entries) {
            if (entry.index >= other.size() || other.get(entry.index) != entry.item) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Iterator<ItemSnapshotEntry<T>> iterator() {
        return entries.iterator();
    }
}
