/*
 * Iterates the bytes of a ByteSequence in order, from index 0 up to the size read once at
 * construction. next() boxes the value returned by nextByte(), and remove() is rejected.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ByteArrayIterator implements Iterator {
    public final ByteSequence array;
    public int index;
    public final int size;

    public ByteArrayIterator(ByteSequence sequence) {
        array = sequence;
        index = 0;
        size = array.size();
    }

    /**
     * Throws NoSuchElementException once index reaches size, and index advances only when a byte
     * is returned.
     */
    public final byte nextByte() {
        int i = index;
        if (i < size) {
            index = i + 1;
            return array.byteAt(i);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final boolean hasNext() {
        return index < size;
    }

    @Override
    public Object next() {
        return nextByte();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }


}
