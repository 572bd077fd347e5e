/*
 * Forwards Writer output to an Appendable. Single chars go straight through, and char arrays are
 * exposed through one reused CharArrayView pointed at the caller's array instead of being copied.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

/**
 * Writer that appends everything to an Appendable, wrapping char arrays
 * instead of copying them.
 */
public final class CharSequenceWriter
        extends Writer {

    public final Appendable appendable;
    public final CharArrayView buffer = new CharArrayView();

    public CharSequenceWriter(Appendable appendable) {
        this.appendable = appendable;
    }

    @Override
    public void write(int i) throws IOException {
        appendable.append((char) i);
    }

    @Override
    public void write(char[] input, int offset, int count) throws IOException {
        buffer.chars = input;
        // append takes an exclusive end, so offset 2 and count 3 pass the range 2 to 5 of the
        // whole array; length reports the full array, not count.
        appendable.append(buffer, offset, offset + count);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    public static class CharArrayView
            implements CharSequence {

        public char[] chars;

        @Override
        public char charAt(int index) {
            return chars[index];
        }

        @Override
        public int length() {
            return chars.length;
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return new String(chars, start, end - start);
        }
    }
}
