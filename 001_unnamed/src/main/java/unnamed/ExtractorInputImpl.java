package unnamed;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;


import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

/**
 * An implementation of {@link ExtractorInput} that wraps a {@link DataSource}.
 */
public final class ExtractorInputImpl implements ExtractorInput {

    public final DataSource dataSource;
    public final long streamLength;

    /**
     * peekBuffer holds bytes read ahead of position. peekBufferPosition is the peek cursor within
     * it, and peekBufferLength counts its valid bytes. The buffer starts at 64 KiB.
     */
    public byte[] peekBuffer;
    public int peekBufferPosition;
    public int peekBufferLength;

    public long position;

    /**
     * @param dataSource The wrapped {@link DataSource}.
     * @param position The initial position in the stream.
     * @param length The length of the stream.
     */
    public ExtractorInputImpl(DataSource dataSource, long position, long length) {
        this.dataSource = dataSource;
        this.position = position;
        this.streamLength = length;
        peekBuffer = new byte[65536];
    }

    public int read(byte[] target, int offset, int length)
            throws IOException, InterruptedException {
        int bytesRead = 0;
        // Buffered bytes are served first, and the source is read only when nothing was buffered.
        // One call may therefore return fewer bytes than requested.
        if (peekBufferLength != 0) {
            // Take bytes from the peek buffer first.
            bytesRead = Math.min(peekBufferLength, length);
            System.arraycopy(peekBuffer, 0, target, offset, bytesRead);
            trimPeekBuffer(bytesRead);
        }
        if (bytesRead == 0) {
            // May return -1 at end of input, in which case advancePosition leaves position
            // unchanged.
            bytesRead = readFromSource(target, offset, length, 0, true);
        }
        advancePosition(bytesRead);
        return bytesRead;
    }

    public boolean ensureBuffered(final int length, boolean allowEndOfInput)
            throws IOException, InterruptedException {
        // Peeking continues from peekBufferPosition, so the buffer must hold that many bytes plus
        // length.
        int requiredLength = peekBufferPosition + length;
        if (requiredLength > peekBuffer.length) {
            // Expand peekBuffer due to the new required length.
            int newPeekCapacity = Util.constrainValue(peekBuffer.length * 2,
                    65536 + requiredLength, requiredLength + 524288);
            peekBuffer = Arrays.copyOf(peekBuffer, newPeekCapacity);
        }

        // Bytes already buffered past the peek cursor count toward length. Example: with 10
        // buffered, cursor 4 and length 8, 6 are already present and 2 more are read.
        int currentBytesRead = Math.min(peekBufferLength - peekBufferPosition, length);
        // Keep reading until we reached our target length or ran into the end of the stream.
        while (currentBytesRead < length) {
            currentBytesRead = readFromSource(
                    peekBuffer, peekBufferPosition, length, currentBytesRead, allowEndOfInput);
            // -1 comes back only when nothing was read and allowEndOfInput is set. A partial read
            // ending early throws EOFException instead.
            if (currentBytesRead == -1) {
                return false;
            }
        }

        // This advances the peek cursor, not position, and the bytes stay buffered for later
        // reads.
        peekBufferPosition += length;
        // The length only grows, so peeking again over buffered data does not drop bytes buffered
        // beyond it.
        peekBufferLength = Math.max(peekBufferLength, peekBufferPosition);
        return true;
    }

    public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws IOException, InterruptedException {
        if (!ensureBuffered(length, allowEndOfInput)) {
            return false;
        }
        // The requested bytes are the length bytes just before the new peek cursor.
        System.arraycopy(peekBuffer, peekBufferPosition - length, target, offset, length);
        return true;
    }

    public boolean readAvailable(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws IOException, InterruptedException {
        int bytesRead = 0;
        if (peekBufferLength != 0) {
            // Take bytes from the peek buffer first.
            bytesRead = Math.min(peekBufferLength, length);
            System.arraycopy(peekBuffer, 0, target, offset, bytesRead);
            trimPeekBuffer(bytesRead);
        }

        while (bytesRead < length && bytesRead != -1) {
            bytesRead = readFromSource(target, offset, length, bytesRead, allowEndOfInput);
        }
        advancePosition(bytesRead);
        return bytesRead != -1;
    }

    public void skipFully(int length) throws IOException, InterruptedException {
        int remainingBytes = consumeBuffered(length);
        while (remainingBytes < length && remainingBytes != -1) {
            remainingBytes = readFromSource(SCRATCH_SPACE, -remainingBytes,
                    Math.min(length, SCRATCH_SPACE.length + remainingBytes), remainingBytes, false);
        }
        advancePosition(remainingBytes);
    }

    // Internal methods.

    public final int consumeBuffered(int length) {
        // Takes at most the buffered count; the caller reads the rest from the source.
        int bytesConsumed = Math.min(peekBufferLength, length);
        trimPeekBuffer(bytesConsumed);
        return bytesConsumed;
    }

    /**
     * Reads up to {@code length} bytes from the data source into {@code target} at
     * {@code offset + bytesAlreadyRead}.
     *
     * If the end of the stream is reached, returns -1 when no bytes were read yet and
     * {@code allowEndOfInput} is {@code true}; otherwise throws an {@link EOFException}.
     *
     * @param target A target array into which data should be written.
     * @param offset The offset into the target array at which to write.
     * @param length The number of bytes to read from the input.
     * @param bytesAlreadyRead The number of bytes already read by the caller. If non-zero, reading
     *     starts at {@code offset + bytesAlreadyRead}.
     * @param allowEndOfInput True if encountering the end of the input having read no data is
     *     allowed, and should result in -1 being returned.
     * @return The total number of bytes read, or -1 if the input has ended.
     * @throws IOException If an error occurs reading from the input.
     * @throws EOFException If the end of input was encountered.
     */
    public final int readFromSource(byte[] target, int offset, int length, int bytesAlreadyRead,
            boolean allowEndOfInput) throws InterruptedException, IOException {
        // Thread.interrupted also clears the flag. Checking before each source read lets an
        // interrupt stop a read loop.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        int bytesRead = dataSource.read(target, offset + bytesAlreadyRead,
                length - bytesAlreadyRead);
        if (bytesRead == -1) {
            if (bytesAlreadyRead == 0 && allowEndOfInput) {
                return -1;
            }
            throw new EOFException();
        }
        // Returns a running total, so callers loop until it reaches length.
        return bytesAlreadyRead + bytesRead;
    }

    public final void advancePosition(int bytesRead) {
        // bytesRead is -1 if the data source has ended. Only adjust the position
        // if some data was actually read.
        if (bytesRead != -1) {
            position += bytesRead;
        }
    }

    /** Discards {@code bytesConsumed} already read bytes from the peek buffer. */
    public final void trimPeekBuffer(int bytesConsumed) {
        // The remaining bytes move to the front, and the peek cursor resets to 0.
        peekBufferLength -= bytesConsumed;
        peekBufferPosition = 0;
        byte[] newPeekBuffer = peekBuffer;
        // Shrinks the buffer when more than 512 KiB would sit unused, keeping 64 KiB of headroom.
        // Example: a 1 MiB buffer with 100 bytes left becomes 65,636 bytes.
        if (peekBufferLength < peekBuffer.length - 524288) {
            // Shrink the buffer when much of it is unused.
            newPeekBuffer = new byte[peekBufferLength + 65536];
        }
        System.arraycopy(peekBuffer, bytesConsumed, newPeekBuffer, 0, peekBufferLength);
        peekBuffer = newPeekBuffer;
    }

    public static final byte[] SCRATCH_SPACE = new byte[4096];

}
