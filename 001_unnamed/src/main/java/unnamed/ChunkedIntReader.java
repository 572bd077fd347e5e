/*
 * Decodes a run of ints packed into a string's chars, keeping position between calls so each
 * readInt resumes where the last one stopped. A char below the high-surrogate start is a whole
 * value on its own. Otherwise each surrogate-range char adds its low 13 bits, and a later char
 * below that range supplies the top bits.
 */
package unnamed;

public final class ChunkedIntReader {
    public final String source;
    public int position;

    public ChunkedIntReader(final String source) {
        this.source = source;
        this.position = 0;
    }

    public final int readInt() {
        // Reading past the end of source throws StringIndexOutOfBoundsException from charAt.
        char current = source.charAt(position++);
        if (current < Character.MIN_HIGH_SURROGATE) {
            return current;
        }

        // For chars 0xD801 then 0x0002: 0xD801 & 0x1fff gives 0x1801, then 2 << 13 adds 0x4000, so
        // the result is 0x5801 and position advances by two.
        int result = current & 0x1fff;
        int shift = 13;
        while (true) {
            current = source.charAt(position++);

            if (current < Character.MIN_HIGH_SURROGATE) {
                // A char below the surrogate range holds the last, most significant bits.
                result |= (current << shift);
                break;
            }

            result |= (current & 0x1fff) << shift;
            shift += 13;
        }

        return result;
    }
}
