/*
 * Walks the entries of an ArrayBackedMap in two phases: first the entries of its list by index,
 * then those of its overflow map through a map iterator created on first use. listIndex holds the
 * position of the last returned list entry, so remove() can delete that entry from the list and
 * step back.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class CombinedEntryIterator implements Iterator {
    public boolean nextCalled;
    public int listIndex;
    public Iterator mapIterator;
    public final ArrayBackedMap owner;

    public CombinedEntryIterator(ArrayBackedMap map, EntryIteratorTag tag) {

        this.owner = map;
        // Starts at -1 so that the first next() pre-increments to index 0.
        this.listIndex = -1;
    }

    public final Iterator getMapIterator() {
        if (this.mapIterator == null) {
            this.mapIterator = this.owner.overflowEntries.entrySet().iterator();
        }
        return this.mapIterator;
    }

    @Override
    public final boolean hasNext() {
        if (this.listIndex + 1 < this.owner.entryList.size()) {
            return true;
        }
        // The isEmpty check avoids creating the map iterator when the overflow map has nothing in
        // it.
        if (!this.owner.overflowEntries.isEmpty()
                && getMapIterator().hasNext()) {
            return true;
        }
        return false;
    }

    @Override
    public final Object next() {
        this.nextCalled = true;
        if (++this.listIndex < this.owner.entryList.size()) {
            return (Map.Entry) this.owner.entryList.get(this.listIndex);
        }
        // Once the list is used up, listIndex keeps rising past its size, and remove() relies on
        // that to tell that the last entry came from the map.
        return (Map.Entry) getMapIterator().next();
    }

    @Override
    public final void remove() {
        if (!this.nextCalled) {
            throw new IllegalStateException("remove() was called before next()");
        }
        this.nextCalled = false;
        ArrayBackedMap.checkMutable(this.owner);
        if (this.listIndex < this.owner.entryList.size()) {
            // Stepping the index back by one makes the following next() read this same slot again.
            this.owner.removeArrayEntryAt(this.listIndex--);
        } else {
            getMapIterator().remove();
        }
    }

}
