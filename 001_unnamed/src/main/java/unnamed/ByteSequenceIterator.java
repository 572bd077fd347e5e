/*
 * Walks a ByteSequence from index 0 up to the size read at construction, boxing each byte; removal
 * is not supported.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** An iterator for a ByteSequence. */
public final class ByteSequenceIterator implements Iterator<Byte> {
  public final ByteSequence byteSequence;
  public int position;
  public final int size;

  /** @param sequence The byte sequence to iterate over. */
  public ByteSequenceIterator(ByteSequence sequence) {
    this.byteSequence = sequence;
    this.position = 0;
    // The size is captured once, so later changes to the sequence's length are not seen by
    // hasNext.
    this.size = sequence.size();
  }

  @Override
  public final boolean hasNext() {
    return position < size;
  }

  @Override
  public final Byte next() {
    try {
      // The position advances even when byteAt throws. An IndexOutOfBoundsException is rethrown as
      // the NoSuchElementException that the Iterator contract requires.
      return byteSequence.byteAt(position++);
    } catch(IndexOutOfBoundsException e) {
      throw new NoSuchElementException(e.getMessage());
    }
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException();
  }
}
