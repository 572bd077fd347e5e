/*
 * Returns a new array of length bytes starting at fromIndex. For example, (b, 2, 3) copies b[2] to
 * b[4]. Arrays.copyOfRange pads with zeros past the end and throws on a negative length.
 */
package unnamed;

import java.util.Arrays;

public final class ByteRangeCopier implements RangeCopier {

    public ByteRangeCopier(ByteIterator ignored) {
    }

    @Override
    public final byte[] copyRange(byte[] bytes, int fromIndex, int length) {
        return Arrays.copyOfRange(bytes, fromIndex, fromIndex + length);
    }
}
