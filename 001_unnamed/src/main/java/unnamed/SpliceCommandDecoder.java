/*
 * Decodes a SCTE-35 splice information section from a timed buffer into ExoPlayer Metadata. A bit
 * reader pulls the header fields, including the PTS adjustment, a length and the command type,
 * while a byte reader moved past the fixed header is handed to the per-command parsers. The
 * timestamp clock is rebuilt whenever the buffer's timestamp differs from the clock's, and it maps
 * times for time-signal and splice-insert commands. Unknown command types give empty Metadata.
 */
package unnamed;

import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.ParsableBitArray;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.scte35.PrivateCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceInsertCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceNullCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceScheduleCommand;
import com.google.android.exoplayer2.metadata.scte35.TimeSignalCommand;

import java.nio.ByteBuffer;

public final class SpliceCommandDecoder implements MetadataDecoder {

    public final ParsableByteArray sectionReader;
    public final ParsableBitArray bitReader;

    public TimestampClock timestampAdjuster;

    public SpliceCommandDecoder() {
        sectionReader = new ParsableByteArray();
        bitReader = new ParsableBitArray();
    }

    @Override
    public Metadata decode(TimedBuffer inputBuffer) throws MetadataDecodeException {
        // The clock is created on first use and replaced whenever the buffer's timestamp no longer
        // matches it.
        if (timestampAdjuster == null || inputBuffer.timestampUs != timestampAdjuster.getTimeUs()) {
            timestampAdjuster = new TimestampClock(inputBuffer.subsampleOffsetUs);
            timestampAdjuster.adjustTimeUs(inputBuffer.subsampleOffsetUs - inputBuffer.timestampUs);
        }
        ByteBuffer buffer = inputBuffer.data;
        byte[] data = buffer.array();
        int size = buffer.limit();
        sectionReader.reset(data, size);

        // The bit reader is pointed at the buffer's backing array directly, limited to the
        // buffer's limit.
        bitReader.data = data;
        bitReader.byteOffset = 0;
        bitReader.bitOffset = 0;
        bitReader.byteLimit = size;
        bitReader.skipBits(39);

        // 33-bit value read as 1 bit followed by 32 bits.
        long ptsAdjustment = (((long) bitReader.readBits(1)) << 32) | (bitReader.readBits(32) & 0xFFFFFFFFL);

        // The 12 bits read next are passed only to the private command parser.
        bitReader.skipBits(20);
        int sectionLength = bitReader.readBits(12);
        final int commandType = bitReader.readBits(8);
        // 14 bytes equal the 112 bits consumed by the bit reader (39 + 33 + 20 + 12 + 8), so the
        // byte reader starts at the command body.
        sectionReader.skipBytes(14);

        SpliceCommand command;
        switch (commandType) {
            case 6: {
                long ptsTime = TimeSignalCommand.a(sectionReader, ptsAdjustment);
                // A time signal keeps both the raw PTS and the clock-adjusted time.
                command = new TimeSignalCommand(ptsTime, timestampAdjuster.toAdjustedTimeUs(ptsTime));
                break;
            }
            case 5:
                command = SpliceInsertCommand.a(sectionReader, ptsAdjustment, timestampAdjuster);
                break;
            case 255:
                command = PrivateCommand.a(sectionReader, sectionLength, ptsAdjustment);
                break;
            case 4:
                command = SpliceScheduleCommand.a(sectionReader);
                break;
            case 0:
                command = new SpliceNullCommand();
                break;
            default:
                command = null;
        }
        // A null command, from an unknown type, yields Metadata with no entries.
        return command == null ? new Metadata() : new Metadata(command);
    }

}
