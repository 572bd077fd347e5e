/*
 * Iterates over map entries and wraps each entry whose value is a LazyField in a LazyEntry. All
 * other entries are returned unchanged, and hasNext and remove go straight to the backing entry
 * iterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class WrappedEntryIterator<K>
        implements Iterator {
  public Iterator<Map.Entry<K, Object>> entryIterator;

  public WrappedEntryIterator(
      Iterator<Map.Entry<K, Object>> entryIterator) {
    this.entryIterator = entryIterator;
  }

  @Override
  public final boolean hasNext() {
    return entryIterator.hasNext();
  }

  @Override
  public final Object next() {
    Map.Entry<K, Object> entry = entryIterator.next();
    // Entries holding a LazyField are handed out wrapped.
    return entry.getValue() instanceof LazyField
            ? new LazyEntry<K>(entry, null)
            : entry;
  }

  @Override
  public final void remove() {
    // Removal acts on the backing iterator, so it removes the entry from the underlying map even
    // when next returned a wrapper.
    entryIterator.remove();
  }
}
