/*
 * Read-only view over a LazyStringList that delegates size, get, elementAt and getItems to the
 * wrapped list. Changes in that list therefore show through the view. Adding, setting and removing
 * are not overridden, so the AbstractList defaults throw UnsupportedOperationException.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class StringListView extends AbstractList<String> implements LazyStringList, RandomAccess {
    public final LazyStringList list;

    public StringListView(final LazyStringList list) {
        this.list = list;
    }

    @Override
    public final LazyStringList asReadOnly() {
        // Already read-only, so it returns itself instead of wrapping again.
        return this;
    }

    @Override
    public final Object elementAt(final int index) {
        return list.elementAt(index);
    }

    @Override
    public final List<?> getItems() {
        return list.getItems();
    }

    @Override
    public final String get(final int index) {
        return list.get(index);
    }

    @Override
    public final Iterator<String> iterator() {
        // Both iterators receive this view, not the wrapped list.
        return new StringIterator(this);
    }

    @Override
    public final ListIterator<String> listIterator(final int index) {
        return new StringListViewIterator(this, index);
    }

    @Override
    public final int size() {
        // Delegating size keeps AbstractList's index checks in step with the wrapped list.
        return list.size();
    }

}
