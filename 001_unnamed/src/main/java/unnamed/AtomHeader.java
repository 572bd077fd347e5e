/*
 * Reads an 8-byte box header from the input into the start of scratch, taking a big-endian int
 * type and an unsigned 32-bit size. The input must be an ExtractorInputImpl, and scratch must hold
 * at least 8 bytes.
 */
package unnamed;

import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

public final class AtomHeader {

    private static final int HEADER_SIZE = 8;

    public final int type;

    public final long size;

    public AtomHeader(int type, long size) {
        this.type = type;
        this.size = size;
    }

    public static AtomHeader read(ExtractorInput input, ParsableByteArray scratch)
            throws IOException, InterruptedException {
        ((ExtractorInputImpl) input).readFully(scratch.getData(), 0, HEADER_SIZE, false);
        scratch.setPosition(0);
        int type = scratch.readInt();
        long size = scratch.readUnsignedInt();
        return new AtomHeader(type, size);
    }
}
