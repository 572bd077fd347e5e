/*
 * Reads FLAC data for a binary-search seeker. searchTimestamp walks the header packets: it builds
 * the stream info and audio Format from the first one, parses a seek table when one appears, and
 * stops at the first audio frame, where the seek table becomes the seeker. getSeekPosition decodes
 * the block size, in samples, from an audio frame header. The inner SeekTableMap maps times to
 * positions through the parsed seek points, and hands a pending position to the reader once after
 * seekTo. reset with a following search clears this state, so the next walk starts again from the
 * first packet.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.SeekMap;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.util.ParsableByteArray;

import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Extracts data from the FLAC container format.
 */
public final class FlacReader extends BinarySearchSeeker {

    public FlacStreamInfo streamInfo;
    public SeekTableMap seekTable;

    @Override
    public long getSeekPosition(ParsableByteArray data) {
        // Only frames that start with a 0xFF sync byte are decoded; anything else gives -1.
        if (!((data.data[0]) == -1)) {
            return -1;
        }
        // The high four bits of the third header byte select how the block size is found.
        int blockSizeBits = (data.data[2] & 0xFF) >> 4;
        int result;
        // Example codes: 1 gives 192, 3 gives 576 << 1 = 1152, 12 gives 256 << 4 = 4096, and 0
        // gives -1. Codes 6 and 7 read the size from the bytes after the frame number.
        switch (blockSizeBits) {
            case 1 :
                result = 192;
                break;
            case 6 :
            case 7 : {
                // Moves past the first four header bytes, so position points at the coded frame
                // number.
                data.skipBytes(4);
                // skip the UTF-8 coded frame number
                long value = data.data[data.position];
                // Counts the leading 1 bits of the first byte to get the sequence length. For
                // 0xC3, bits 7 and 6 are set and bit 5 is clear, so length is 2 and value keeps
                // 0x03. A clear top bit means a single byte; one leading 1, or eight of them,
                // gives length 0.
                int bitIndex = 7;
                int length;
                while (true) {
                    if (bitIndex >= 0) {
                        int mask = 1 << bitIndex;
                        if ((mask & value) != 0L) {
                            bitIndex--;
                            continue;
                        }
                        if (bitIndex < 6) {
                            value &= (long) (mask - 1);
                            length = 7 - bitIndex;
                            break;
                        }
                        if (bitIndex == 7) {
                            length = 1;
                            break;
                        }
                    }
                    length = 0;
                    break;
                }
                if (length == 0) {
                    throw new NumberFormatException("Invalid UTF-8 sequence first byte: " + value);
                }
                // Each continuation byte must match 10xxxxxx and adds six bits to value. Only the
                // advanced position is used afterwards; the decoded number appears only in error
                // messages.
                for (int i = 1; i < length; i++) {
                    byte b = data.data[data.position + i];
                    if ((b & 0xC0) != 0x80) {
                        throw new NumberFormatException("Invalid UTF-8 sequence continuation byte: " + value);
                    }
                    value = value << 6 | b & 0x3F;
                }
                data.position += length;
                // Code 6 stores the size minus one in one byte and code 7 in two bytes, so a
                // stored 4095 gives 4096 samples. The position is reset to 0, leaving the buffer
                // at its start for the caller.
                int sampleCount = blockSizeBits == 6 ? data.readUnsignedByte() : data.readUnsignedShort();
                data.setPosition(0);
                result = sampleCount + 1;
                break;
            }
            case 2 :
            case 3 :
            case 4 :
            case 5 :
                result = 576;
                result <<= (blockSizeBits - 2);
                break;
            case 8 :
            case 9 :
            case 10 :
            case 11 :
            case 12 :
            case 13 :
            case 14 :
            case 15 :
                result = 256;
                result <<= (blockSizeBits - 8);
                break;
            default :
                result = -1;
                break;
        }
        return result;
    }

    @Override
    public void reset(boolean followedBySearch) {
        super.reset(followedBySearch);
        // State is cleared only when a search follows, so the next searchTimestamp rebuilds the
        // stream info and Format from the first packet.
        if (followedBySearch) {
            streamInfo = null;
            seekTable = null;
        }
    }

    @Override
    public boolean searchTimestamp(ParsableByteArray peeker, long targetTimeUs, SeekContext seekOperationParams) throws IOException, InterruptedException {
        byte[] data = peeker.data;
        if (streamInfo == null) {
            // The first packet seen is taken as the stream header. Stream info is read from byte
            // 17, and the metadata handed to the decoder is copied from byte 9 to the limit.
            streamInfo = new FlacStreamInfo(data, 17);
            byte[] metadata = Arrays.copyOfRange(data, 9, peeker.limit);
            // Setting the top bit of the first metadata block header in the copy marks that block
            // as the last metadata block in FLAC.
            metadata[4] = ((byte) (0x80 | 0x00));
            List<byte[]> initializationData = Collections.singletonList(metadata);
            int bitRate = (streamInfo.bitsPerSample) * (streamInfo.sampleRate);
            seekOperationParams.format = Format.a(null, "audio/flac", null, -1, bitRate, streamInfo.channels, streamInfo.sampleRate, initializationData, null, 0, null);
        } else if ((data[0] & 0x7F) == 0x03) {
            seekTable = new SeekTableMap();
            seekTable.parseSeekTable(peeker);
        } else if ((data[0]) == -1) {
            if (seekTable != null) {
                seekTable.firstFrameOffset = targetTimeUs;
                seekOperationParams.seeker = seekTable;
            }
            return false;
        }
        // true means more header packets are expected.
        return true;
    }

    public class SeekTableMap implements SeekableExtractor, SeekMap {

        public long[] seekOffsets;
        public long[] seekTimes;
        /**
         * Both fields use -1 for unset. seekTo stores a seek point in pendingOffset, and readAt
         * hands it out once.
         */
        public long firstFrameOffset = -1;
        public long pendingOffset = -1;

        @Override
        public long getPosition(long result) {
            // Converts microseconds to a sample index and finds the last seek point whose
            // seekOffsets entry is not above it, or the first point when none is. It then adds
            // that point's seekTimes entry to firstFrameOffset. Example: at 44100 Hz, 2,000,000 us
            // gives sample 88200.
            long sampleIndex = ((sampleRate) * result) / 1000000L;
            int index = Util.binarySearchFloor(seekOffsets, sampleIndex, true, true);
            return (firstFrameOffset) + (seekTimes[index]);
        }

        @Override
        public long readAt(ExtractorInput input) throws IOException, InterruptedException {
            long result;
            // A pending value is returned as -(offset + 2), so even offset 0 gives -2 and stays
            // distinct from -1, which means nothing is pending.
            if ((pendingOffset) >= 0) {
                result = -((pendingOffset) + 2);
                pendingOffset = -1;
            } else {
                result = -1;
            }
            return result;
        }

        public void parseSeekTable(ParsableByteArray seekTableData) {
            // Skips the block-type byte. The 24-bit length divided by 18 bytes per point gives the
            // point count, so 54 gives 3. Each point is read as two 8-byte values followed by 2
            // skipped bytes.
            seekTableData.skipBytes(1);
            int seekTableLength = (seekTableData.readUnsignedInt24()) / 18;
            seekOffsets = new long[seekTableLength];
            seekTimes = new long[seekTableLength];
            for (int i = 0; i < seekTableLength; i++) {
                seekOffsets[i] = seekTableData.readLong();
                seekTimes[i] = seekTableData.readLong();
                seekTableData.skipBytes(2);
            }
        }

        @Override
        public boolean isSeekable() {
            return true;
        }

        @Override
        public long getDurationUs() {
            // Example: 441000 total samples at 44100 Hz give 10,000,000 us.
            return ((streamInfo.totalSamples) * 1000000L) / (streamInfo.sampleRate);
        }

        @Override
        public long seekTo(long timeUs) {
            // Stores the floor seek point's seekOffsets value as pendingOffset for the next
            // readAt. It returns the target sample index, not a time.
            long sampleIndex = ((sampleRate) * timeUs) / 1000000L;
            int index = Util.binarySearchFloor(seekOffsets, sampleIndex, true, true);
            pendingOffset = seekOffsets[index];
            return sampleIndex;
        }

        @Override
        public SeekMap getSeekMap() {
            return this;
        }
    }
}
