package unnamed;

import java.util.Iterator;

/**
 * Read-only iterator over a StringListView: remove throws.
 */
public final class StringIterator implements Iterator<String> {
    public final Iterator<String> delegate;

    public StringIterator(StringListView view) {
        this.delegate = view.list.iterator();
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public String next() {
        return delegate.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
