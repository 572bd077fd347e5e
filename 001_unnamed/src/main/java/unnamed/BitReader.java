/*
 * Reads bit fields from a byte array least-significant bit first, keeping a byte cursor and a bit
 * offset inside that byte that advance after each read.
 */
package unnamed;


public final class BitReader {
    public final byte data[];
    public final int  length;
    public int        bytePos;
    public int        bitPos;

    public BitReader(byte[] data) {
        this.data = data;
        this.length = data.length;
    }

    public final int readBits(final int numBits) {
        int currentPos = bytePos;
        int r = Math.min(numBits, 8 - bitPos);
        // Example: byte 0xB4 at bitPos 2 with readBits(3) gives r = 3, then (0xB4 >> 2) & 0x07 =
        // 5, and the loop adds no further bytes.
        int result = (((data[currentPos++] & 0xff) >> (bitPos)) & (0xff >> (8 - r)));
        for (; r < numBits; r += 8, ++currentPos)
            result |= (((data[currentPos] & 0xff) << r));
        skipBits(numBits);
        return result & (0xffffffff >>> (32 - numBits));
    }

    public final boolean readBit() {
        final boolean result = (((data[bytePos] & 0xff) >> (bitPos)) & 1) == 1;
        skipBits(1);
        return result;
    }

    public final void skipBits(int numBits) {
        int n = numBits / 8;

        bytePos += n;
        bitPos += numBits - (n * 8);
        if (bitPos > 7) {
            ++bytePos;
            bitPos -= 8;
        }
        // The position may rest exactly at the end of the data only on a byte boundary; anything
        // beyond fails this check.
        ProviderUtils
                .checkArgument(bytePos >= 0 && (bytePos < length ||
                                                (bytePos == length && bitPos == 0)));
    }
}
