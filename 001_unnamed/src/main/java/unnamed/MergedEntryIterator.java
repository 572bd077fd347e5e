/*
 * Iterates a SortedEntryMap by walking its entryList by index and then its overflowEntries map
 * through an iterator created lazily on first need. remove() deletes the entry last returned, from
 * whichever part it came from, after checkMutable.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class MergedEntryIterator implements Iterator {
    public Iterator entryIterator;

    public int index;

    public boolean removable;

    public final SortedEntryMap map;

    /**
     * index starts at -1, so the first next() reads list position 0.
     */
    public MergedEntryIterator(SortedEntryMap map, EntryIteratorTag tag) {
        this.map = map;
        this.index = -1;
    }

    public final Iterator getEntryIterator() {
        if (this.entryIterator == null)
            this.entryIterator = map.overflowEntries.entrySet().iterator();
        return this.entryIterator;
    }

    @Override
    public final boolean hasNext() {
        return this.index + 1 < map.entryList.size() || (!map.overflowEntries.isEmpty() && getEntryIterator().hasNext());
    }

    @Override
    public final Object next() {
        this.removable = true;
        return (Map.Entry) (++this.index < map.entryList.size() ? map.entryList.get(this.index) : getEntryIterator().next());
    }

    @Override
    public final void remove() {
        if (this.removable) {
            this.removable = false;
            SortedEntryMap.checkMutable(map);
            // Removing from the list shifts later entries down, so index is decremented and the
            // next call reads the entry that moved into the freed slot.
            if (this.index < map.entryList.size())
                map.removeEntryAt(this.index--);
            else
                getEntryIterator().remove();
        } else {
            throw new IllegalStateException("remove() was called before next()");
        }
    }
}
