/*
 * Tracks read positions in a byte buffer for a protocol-buffer style decoder. pushLimit narrows
 * the readable window to an embedded message's length, and the zigzag helpers turn wire-encoded
 * values back into signed numbers.
 */
package unnamed;

public final class CodedInputReader {
    public int bufferSizeAfterLimit;
    /**
     * An absolute limit measured from bufferStart; Integer.MAX_VALUE means no limit is active.
     */
    public int currentLimit = Integer.MAX_VALUE;
    public int bufferEnd;
    public int bufferStart;
    public int bufferPos;

    public CodedInputReader(final byte[] buffer, final int off, final int len, final boolean immutable, final InputSource inputSource) {
        this.bufferEnd = off + len;
        this.bufferPos = off;
        this.bufferStart = this.bufferPos;
    }

    public static long decodeZigZag64(long n) {
        // Example: 3 decodes to -2, and 4 decodes to 2.
        return -(n & 0x1L) ^ n >>> 1;
    }

    public static int decodeZigZag32(int n) {
        return -(n & 0x1) ^ n >>> 1;
    }

    public final int pushLimit(final int n) throws ProtocolParseException {
        if (n < 0) {
            throw new ProtocolParseException("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
        }
        final int bufferPos = this.bufferPos;
        final int bufferStart = this.bufferStart;
        // Example: at bufferPos 10 with bufferStart 0, a 5-byte message sets the limit to 15. A
        // limit beyond the enclosing one means the message claims more bytes than remain.
        final int currentLimit = bufferPos - bufferStart + n;
        final int oldLimit = this.currentLimit;
        if (currentLimit > oldLimit) {
            throw ProtocolParseException.truncatedMessageException();
        }
        this.currentLimit = currentLimit;
        // Restores the bytes hidden by the previous limit, then hides whatever lies past the new
        // one. Example: a bufferEnd of 100 becomes 15, with 85 bytes held back.
        this.bufferEnd += this.bufferSizeAfterLimit;
        final int bufferedBytes = this.bufferEnd - bufferStart;
        if (bufferedBytes > currentLimit) {
            this.bufferSizeAfterLimit = bufferedBytes - currentLimit;
            this.bufferEnd -= this.bufferSizeAfterLimit;
        } else {
            this.bufferSizeAfterLimit = 0;
        }
        // Returned so the caller can restore the enclosing limit once the embedded message has
        // been read.
        return oldLimit;
    }
}
