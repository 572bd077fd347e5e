/*
 * List iterator that forwards all navigation to an iterator over the view's backing list, starting
 * at the given index, and rejects add, set and remove.
 */
package unnamed;

import java.util.ListIterator;

/**
 * Read-only list iterator over the strings of a {@link StringListView}.
 */
public final class StringListViewIterator implements ListIterator {

    public final StringListView outer;
    public final int startIndex;
    public ListIterator<String> delegate;

    public StringListViewIterator(final StringListView outer, final int startIndex) {
        this.outer          = outer;
        this.startIndex     = startIndex;
        // listIterator throws IndexOutOfBoundsException when startIndex is outside 0 to the list
        // size, so a bad index fails here at construction.
        delegate = outer.list.listIterator(startIndex);
    }

    @Override public final void add(Object element) {
        // Changes through this iterator are refused with UnsupportedOperationException, so the
        // list is never modified through it.
        throw new UnsupportedOperationException();
    }

    @Override public final boolean hasNext() {
        return delegate.hasNext();
    }

    @Override public final boolean hasPrevious() {
        return delegate.hasPrevious();
    }

    @Override public final Object next() {
        return delegate.next();
    }

    @Override public final int nextIndex() {
        return delegate.nextIndex();
    }

    @Override public final Object previous() {
        return delegate.previous();
    }

    @Override public final int previousIndex() {
        return delegate.previousIndex();
    }

    @Override public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override public final void set(Object element) {
        throw new UnsupportedOperationException();
    }

}
