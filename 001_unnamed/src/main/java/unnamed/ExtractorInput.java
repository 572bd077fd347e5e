package unnamed;

import java.io.IOException;

/**
 * Reads the bytes of a media stream for an extractor, with a peek buffer for look-ahead.
 */
public interface ExtractorInput {
    /**
     * Reads up to length bytes; returns how many were read, or -1 at the end of the input.
     */
    int read(byte[] target, int offset, int length) throws IOException, InterruptedException;

    boolean ensureBuffered(int length, boolean allowEndOfInput) throws IOException, InterruptedException;

    boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws IOException, InterruptedException;

    boolean readAvailable(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws IOException, InterruptedException;

    void skipFully(int length) throws IOException, InterruptedException;
}
