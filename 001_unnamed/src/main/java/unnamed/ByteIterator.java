/*
 * Walks a ByteSequence from index 0 up to its size, one byte per call, as read-only iteration.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ByteIterator implements Iterator {
    public final ByteSequence bytes;
    public int position;
    public final int size;

    public ByteIterator(ByteSequence byteSequence) {
        this.bytes = byteSequence;
        this.position = 0;
        // Size is read once here, so hasNext and nextByte compare against this cached length.
        this.size = this.bytes.size();
    }

    @Override
    public final boolean hasNext() {
        return this.position < this.size;
    }

    public final byte nextByte() {
        int i = this.position;
        if (i >= this.size) {
            throw new NoSuchElementException();
        }
        this.position = i + 1;
        return this.bytes.byteAt(i);
    }

    @Override
    public Object next() {
        // Boxes the byte, because the raw Iterator type yields Object.
        return nextByte();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
