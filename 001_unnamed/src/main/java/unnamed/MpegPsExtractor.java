/*
 * Reads an MPEG-2 program stream one unit per read call: pack headers and system headers are
 * skipped, and the stream is resynchronised byte by byte until a 0x000001 start-code prefix is
 * found. Each PES packet is handed to a per-stream PesReader. Before the track list is final, the
 * first audio stream and the first video stream each get a reader. Tracks are closed once both
 * exist or after the first MiB of input. Every PesReader shares one TimestampClock, and seek
 * resets that clock and each reader's DTS state. The stream is reported as unseekable.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.ExtractorOutput;

import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.ParsableBitArray;

import android.util.SparseArray;

import java.io.IOException;

/**
 * Extracts data from the MPEG-2 PS container format.
 */
public final class MpegPsExtractor implements Extractor {


    /**
     * One clock shared by every PesReader, so all tracks convert timestamps on the same timeline.
     */
    public final TimestampClock timestampAdjuster;
    /**
     * A 4096-byte scratch buffer used for header peeks and for any PES packet that fits in it.
     */
    public final ParsableByteArray packetBuffer;
    /**
     * PES readers keyed by the low byte of the start code (the stream id); streams without an
     * entry are skipped.
     */
    public final SparseArray<PesReader> payloadReaders;

    public ExtractorOutput output;
    /**
     * Once true, no new readers are created, even for stream ids not seen yet.
     */
    public boolean isFinal;
    /**
     * These two flags limit the output to one video track and one audio track.
     */
    public boolean psContainsVideoTrack;
    public boolean psContainsAudioTrack;

    public MpegPsExtractor() {
        timestampAdjuster = new TimestampClock(0L);
        packetBuffer = new ParsableByteArray(4096);
        payloadReaders = new SparseArray<>();
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException,
            InterruptedException {
        byte[] pesBuffer = packetBuffer.getData();
        ExtractorInputImpl extractorInputImpl =(ExtractorInputImpl) input;
        // Returns -1 (end of input) if fewer than four bytes remain for a start code.
        if (!extractorInputImpl.peekFully(pesBuffer, 0, 4, true)) {
            return -1;
        }
        packetBuffer.setPosition(0);
        int nextStartCode = packetBuffer.readInt();
        // 0x1B9 is the MPEG program end code, so reading stops there.
        if (nextStartCode == 0x1B9) {
            return -1;
        }
        // The peek continues after the four start-code bytes, so buffer index 9 is byte 13 of the
        // pack, the same stuffing byte sniff reads from scratch[13].
        if (nextStartCode == 0x1BA) {
            extractorInputImpl.peekFully(packetBuffer.getData(), 0, 10, false);
            packetBuffer.setPosition(9);
            int packStuffingLength = packetBuffer.readUnsignedByte() & 0x07;
            // A pack header is 14 bytes plus 0 to 7 stuffing bytes, so a stuffing value of 2 skips
            // 16 bytes.
            extractorInputImpl.skipFully(packStuffingLength + 14);
            return 0;
        } else if (nextStartCode == 0x1BB) {
            extractorInputImpl.peekFully(packetBuffer.getData(), 0, 2, false);
            packetBuffer.setPosition(0);
            // The two bytes after the start code give the remaining header length, and adding 6
            // covers the start code and the length field itself.
            int headerLength = packetBuffer.readUnsignedShort() + 6;
            extractorInputImpl.skipFully(headerLength);
            return 0;
        } else if (((nextStartCode & 0xFFFFFF00) >> 8) != 0x000001) {
            // We're lost. Start searching again.
            extractorInputImpl.skipFully(1);
            // Returning 0 makes the caller call read again, so the scan moves forward one byte per
            // call until a valid prefix appears.
            return 0;
        }
        int streamId = nextStartCode & 0xFF;

        PesReader payloadReader = payloadReaders.get(streamId);
        if (!isFinal) {
            if (payloadReader == null) {
                Playback elementaryStreamReader = null;
                // Private stream 1 (0xBD) and MPEG audio ids 0xC0 to 0xDF both count as audio, and
                // only the first of them gets a track.
                if (!psContainsAudioTrack && streamId == 0xBD) { // private_stream_1
                    elementaryStreamReader = new PrivateStreamReader(null);
                    psContainsAudioTrack = true;
                } else if (!psContainsAudioTrack && (streamId & 0xE0) == 0xC0) { // audio start code
                    elementaryStreamReader = new MpegAudioReader(null);
                    psContainsAudioTrack = true;
                } else if (!psContainsVideoTrack && (streamId & 0xF0) == 0xE0) { // video start code
                    elementaryStreamReader = new Mpeg2VideoReader();
                    psContainsVideoTrack = true;
                }
                if (elementaryStreamReader != null) {
                    // Video ids run from 0xE0 to 0xEF. A new reader is opened on the output before
                    // it is registered, so later packets with this id go straight to it.
                    TsPayloadReader.TrackIdFactory trackIdGenerator =
                            new TsPayloadReader.TrackIdFactory(Integer.MIN_VALUE, streamId,
                                    256);
                    elementaryStreamReader.open(output, trackIdGenerator);
                    payloadReader = new PesReader(elementaryStreamReader, timestampAdjuster);
                    payloadReaders.put(streamId, payloadReader);
                }
            }
            // Tracks are finalised when both kinds are found, or when no second kind has turned up
            // after 1,048,576 bytes of input.
            if ((psContainsAudioTrack &&
                    psContainsVideoTrack) || extractorInputImpl.position > (1024 * 1024)) {
                isFinal = true;
                ((ExtractorMediaPeriod) output).endTracks();
            }
        }

        // Unknown streams still need their PES length read, because that length is what lets the
        // whole packet be skipped.
        extractorInputImpl.peekFully(packetBuffer.getData(), 0, 2, false);
        packetBuffer.setPosition(0);
        int pesLength = packetBuffer.readUnsignedShort() + 6;

        if (payloadReader == null) {
            extractorInputImpl.skipFully(pesLength);
        } else {
            // Read the PES packet contents, then parse the header.
            ParsableByteArray pesBuffer2 = pesLength <= packetBuffer.getData().length
                    ? packetBuffer : new ParsableByteArray(pesLength);
            // The limit equals the whole packet, start code included. Larger packets get a buffer
            // of their own, so the shared one is never overrun.
            pesBuffer2.setLimit(pesLength);
            extractorInputImpl.readAvailable(pesBuffer2.getData(), 0, pesLength, false);
            // Skips the 4-byte start code and the 2-byte length field to reach the three fixed PES
            // header bytes.
            pesBuffer2.setPosition(6);
            PesReader reader = payloadReader;
            pesBuffer2.readBytes(reader.pesScratch.data, 0, 3);
            reader.pesScratch.setPosition(0);
            // The first flags byte is skipped. The top two bits of the second byte are the PTS and
            // DTS flags.
            reader.pesScratch.skipBits(8); // skip the first flags byte
            reader.ptsFlag = reader.pesScratch.readBit();
            reader.dtsFlag = reader.pesScratch.readBit();
            reader.pesScratch.skipBits(6); // ESCR_flag, ES_rate_flag, DSM_trick_mode_flag,
            // additional_copy_info_flag, PES_CRC_flag,
            // PES_extension_flag
            reader.payloadSize = reader.pesScratch.readBits(8); // PES_header_data_length
            // The header length is clamped to the bytes actually present, so a bad length cannot
            // read past the limit.
            int headerLength = Math.min(reader.payloadSize, Math.max(pesBuffer2.bytesLeft(), 0));
            // At most 64 header bytes fit in scratch, and any extra header bytes are skipped
            // without being read.
            int scratchLength = Math.min(headerLength, reader.pesScratch.data.length);
            pesBuffer2.readBytes(reader.pesScratch.data, 0, scratchLength);
            pesBuffer2.skipBytes(headerLength - scratchLength);
            reader.pesScratch.setPosition(0);
            
            reader.timeUs = 0;
            if (reader.ptsFlag) {
                reader.pesScratch.skipBits(4); // '0010'
                // The 33-bit PTS arrives as 3, 15 and 15 bit pieces. For example, a top piece of 1
                // contributes 1 << 30 = 1073741824 ticks.
                long pts = (long) reader.pesScratch.readBits(3) << 30;
                reader.pesScratch.skipBits(1); // marker_bit
                pts |= reader.pesScratch.readBits(15) << 15;
                reader.pesScratch.skipBits(1); // marker_bit
                pts |= reader.pesScratch.readBits(15);
                reader.pesScratch.skipBits(1); // marker_bit
                // DTS is parsed only for the first packet with a PTS after construction or a seek,
                // because seenDts is cleared only by seek.
                if (!reader.seenDts && reader.dtsFlag) {
                    reader.pesScratch.skipBits(4); // '0001'
                    long dts = (long) reader.pesScratch.readBits(3) << 30;
                    reader.pesScratch.skipBits(1); // marker_bit
                    dts |= reader.pesScratch.readBits(15) << 15;
                    reader.pesScratch.skipBits(1); // marker_bit
                    dts |= reader.pesScratch.readBits(15);
                    reader.pesScratch.skipBits(1); // marker_bit
                    // The converted value is not stored; only the PTS conversion below sets
                    // timeUs.
                    reader.timestampAdjuster.toTimeUs(dts);
                    reader.seenDts = true;
                }
                reader.timeUs = reader.timestampAdjuster.toTimeUs(pts);
            }
            
            // Packets without a PTS pass timeUs 0. The buffer handed over is positioned at the
            // start of the payload.
            reader.payloadReader.seekTo(reader.timeUs, true);
            reader.payloadReader.setSource(pesBuffer2);
            reader.payloadReader.pause();
            // Consumes whatever is left, so the packet counts as fully read.
            pesBuffer2.skipBytes(pesBuffer2.bytesLeft());
        }
        return 0;
    }

    @Override
    public void seek(long position, long timeUs) {
        // Sets the clock's last time to the same unknown-time sentinel that init uses for the
        // duration.
        timestampAdjuster.lastTimeUs = -9223372036854775807L;
        for (int i = 0; i < payloadReaders.size(); i++) {
            PesReader pesReader = payloadReaders.valueAt(i);
            // Clearing seenDts makes the next packet with a PTS parse its DTS again.
            pesReader.seenDts = false;
            pesReader.payloadReader.play();
        }
    }

    @Override
    public void release() {
        // Do nothing.
    }

    @Override
    public void init(ExtractorOutput output) {
        this.output = output;

        // The duration is unknown and seeking is not supported. The seek map is posted to the
        // output's handler instead of being applied directly.
        SeekMap.Unseekable seekMap = new SeekMap.Unseekable(-9223372036854775807L);
        ExtractorMediaPeriod extractorOutput = (ExtractorMediaPeriod) output;
        extractorOutput.seekMap = seekMap;
        extractorOutput.handler.post(extractorOutput.seekMapRunnable);
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
        byte[] scratch = new byte[14];
        ExtractorInputImpl extractorInputImpl = (ExtractorInputImpl) input;
        extractorInputImpl.peekFully(scratch, 0, 14, false);
        // Verify it's an MP2P header.
        if (0x000001BA != (((scratch[0] & 0xFF) << 24) | ((scratch[1] & 0xFF) << 16)
                | ((scratch[2] & 0xFF) << 8) | (scratch[3] & 0xFF))) {
            return false;
        }
        // Check the '01' prefix and the first marker bit.
        if ((scratch[4] & 0xC4) != 0x44) {
            return false;
        }
        // Check marker bits.
        if ((scratch[6] & 0x04) != 0x04 || (scratch[8] & 0x04) != 0x04 || (scratch[9] & 0x01) != 0x01
                || (scratch[12] & 0x03) != 0x03) {
            return false;
        }
        // Skip the pack stuffing bytes.
        int packStuffingLength = scratch[13] & 7;
        // The stuffing length comes from the low 3 bits of the fourteenth header byte. After those
        // bytes are skipped, the next three bytes must form a start-code prefix.
        extractorInputImpl.advancePeekPosition(packStuffingLength, false);
        // Check for a start code prefix.
        extractorInputImpl.peekFully(scratch, 0, 3, false);
        // Accepts the stream only if the next start-code prefix follows right after the pack
        // header.
        return (0x000001 == (((scratch[0] & 0xFF) << 16) | ((scratch[1] & 0xFF) << 8)
                | (scratch[2] & 0xFF)));
    }

    /**
     * Parses PES packet data and extracts samples.
     */
    public static final class PesReader {

        /**
         * Header bytes beyond this size are skipped in read, not parsed.
         */
        private static final int PES_SCRATCH_SIZE = 64;

        /**
         * The elementary stream reader that receives each packet's payload and timestamp.
         */
        public final Playback payloadReader;
        public final TimestampClock timestampAdjuster;
        public final ParsableBitArray pesScratch;

        /**
         * Cleared by seek and set by read after the first DTS is parsed.
         */
        public boolean seenDts;
        public boolean ptsFlag;
        public boolean dtsFlag;

        /**
         * Holds the PES_header_data_length of the packet being parsed, not its payload length.
         */
        public int payloadSize;
        public long timeUs;

        public PesReader(Playback payloadReader, TimestampClock timeStampAdjuster) {
            this.payloadReader = payloadReader;
            this.timestampAdjuster = timeStampAdjuster;
            pesScratch = new ParsableBitArray(new byte[PES_SCRATCH_SIZE], PES_SCRATCH_SIZE);
        }

    }

}
