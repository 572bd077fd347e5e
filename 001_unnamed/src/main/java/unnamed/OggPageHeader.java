package unnamed;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

/**
 * The header of one Ogg page: 27 fixed bytes followed by one lacing value per segment. It is
 * peeked, not consumed, so the reader skips headerSize bytes afterwards.
 */
public final class OggPageHeader {
    public static final int EMPTY_PAGE_HEADER_SIZE = 27;
    public static final int MAX_SEGMENT_COUNT = 255;
    /**
     * "OggS", the capture pattern every page starts with.
     */
    public static final int CAPTURE_PATTERN = 0x4f676753;

    public final int[] segmentSizes = new int[MAX_SEGMENT_COUNT];
    public final ParsableByteArray scratch = new ParsableByteArray(MAX_SEGMENT_COUNT);
    public int revision;
    public int headerType;
    public long granulePosition;
    public long streamSerialNumber;
    public long pageSequenceNumber;
    public long pageChecksum;
    public int segmentCount;
    public int headerSize;
    public int payloadSize;

    public void reset() {
        revision = 0;
        headerType = 0;
        granulePosition = 0;
        streamSerialNumber = 0;
        pageSequenceNumber = 0;
        pageChecksum = 0;
        segmentCount = 0;
        headerSize = 0;
        payloadSize = 0;
    }

    /**
     * Peeks the next page header. With quiet set, a missing or malformed header gives false;
     * otherwise it throws.
     */
    public boolean readPage(ExtractorInput input, boolean quiet) throws IOException, InterruptedException {
        scratch.reset(0);
        reset();
        if (!input.readFully(scratch.getData(), 0, EMPTY_PAGE_HEADER_SIZE, quiet)) {
            return false;
        }
        scratch.setLimit(EMPTY_PAGE_HEADER_SIZE);
        if (scratch.readUnsignedInt() != CAPTURE_PATTERN) {
            if (quiet) {
                return false;
            }
            throw new ParserException("expected OggS capture pattern at begin of page");
        }
        revision = scratch.readUnsignedByte();
        if (revision != 0) {
            if (quiet) {
                return false;
            }
            throw new ParserException("unsupported bit stream revision");
        }
        headerType = scratch.readUnsignedByte();
        granulePosition = scratch.readLittleEndianLong();
        streamSerialNumber = scratch.readLittleEndianUnsignedInt();
        pageSequenceNumber = scratch.readLittleEndianUnsignedInt();
        pageChecksum = scratch.readLittleEndianUnsignedInt();
        segmentCount = scratch.readUnsignedByte();
        headerSize = EMPTY_PAGE_HEADER_SIZE + segmentCount;

        scratch.reset(0);
        if (!input.readFully(scratch.getData(), 0, segmentCount, quiet)) {
            return false;
        }
        scratch.setLimit(segmentCount);
        for (int i = 0; i < segmentCount; i++) {
            segmentSizes[i] = scratch.readUnsignedByte();
            payloadSize += segmentSizes[i];
        }
        return true;
    }
}
