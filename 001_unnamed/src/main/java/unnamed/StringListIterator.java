/*
 * A read-only ListIterator over the owner's string list. It starts at the given index and
 * delegates every navigation and index query to that list's iterator. add, remove and set always
 * throw UnsupportedOperationException, so the list cannot change through this iterator.
 */
package unnamed;

import java.util.ListIterator;

public final class StringListIterator implements ListIterator {
    public final UnmodifiableStringList owner;
    public ListIterator<String> iter;
    public final int startIndex;

    public StringListIterator(UnmodifiableStringList owner, int index) {
        this.owner = owner;
        this.startIndex = index;
        this.iter = owner.list.listIterator(index);
    }

    @Override // java.util.ListIterator
    public final void add(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.ListIterator, java.util.Iterator
    public final boolean hasNext() {
        return this.iter.hasNext();
    }

    @Override // java.util.ListIterator
    public final boolean hasPrevious() {
        return this.iter.hasPrevious();
    }

    @Override // java.util.ListIterator, java.util.Iterator
    public final Object next() {
        return this.iter.next();
    }

    @Override // java.util.ListIterator
    public final int nextIndex() {
        return this.iter.nextIndex();
    }

    @Override // java.util.ListIterator
    public final Object previous() {
        return this.iter.previous();
    }

    @Override // java.util.ListIterator
    public final int previousIndex() {
        return this.iter.previousIndex();
    }

    @Override // java.util.ListIterator, java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.ListIterator
    public final void set(Object o) {
        throw new UnsupportedOperationException();
    }
}
