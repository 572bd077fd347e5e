/*
 * Parses an FLV stream tag by tag for the media period it is attached to. sniff checks the
 * signature, the header flags and the first previous-tag-size field. read then runs a state
 * machine: state 1 reads the 9-byte file header and sets up tracks, state 2 skips bytes, state 3
 * reads an 11-byte tag header and state 4 passes the tag payload to the audio, video or script
 * reader. The stream is reported as not seekable, and its duration comes from the script reader's
 * metadata.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.ExtractorOutput;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

/**
 * Extracts data from FLV container
 */
public final class FlvExtractor implements Extractor, SeekMap {
    public static final int FLV_TAG = Util.getIntegerCodeForString("FLV");

    public ExtractorOutput output;
    public AudioTagPayloadReader audioReader;
    public VideoTagPayloadReader videoReader;
    public ScriptTagPayloadReader scriptReader;

    /**
     * Scratch buffer for sniff, holding at most four bytes.
     */
    public final ParsableByteArray headerBuffer = new ParsableByteArray(4);
    public final ParsableByteArray fileHeaderBuffer = new ParsableByteArray(9);
    public final ParsableByteArray tagHeaderBuffer = new ParsableByteArray(11);
    public final ParsableByteArray tagDataBuffer = new ParsableByteArray();
    /**
     * Current parse step, 1 to 4; resetState returns it to 1 so the file header is read again.
     */
    public int state = 1;
    /**
     * Bytes that state 2 must skip before the next tag header.
     */
    public int previousTagSize;

    public int tagType;
    public int dataSize;
    public long timestampUs;

    @Override
    public void init(ExtractorOutput output) {
        this.output = output;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
        BufferedExtractorInput bufferedInput = (BufferedExtractorInput) input;
        bufferedInput.readFromSource(headerBuffer.data, 0, 3, false);
        headerBuffer.setPosition(0);
        if (headerBuffer.readUnsignedInt24() != FLV_TAG) {
            return false;
        }

        bufferedInput.readFromSource(headerBuffer.data, 0, 2, false);
        headerBuffer.setPosition(0);
        // The two bytes are version then flags. The mask keeps only the flag bits other than bit 0
        // (video) and bit 2 (audio), and those must be zero.
        if ((headerBuffer.readUnsignedShort() & 0xFA) != 0) {
            return false;
        }

        bufferedInput.readFromSource(headerBuffer.data, 0, 4, false);
        headerBuffer.setPosition(0);
        // Header field giving where the tag area begins, counted from the start of the file.
        int dataOffset = headerBuffer.readInt();

        // Peeking restarts at offset 0 and advances to the data offset, where the first
        // previous-tag-size field must read 0.
        bufferedInput.position = 0;
        bufferedInput.advancePosition(dataOffset, false);

        bufferedInput.readFromSource(headerBuffer.data, 0, 4, false);
        headerBuffer.setPosition(0);
        return headerBuffer.readInt() == 0;
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPositionHolder) throws IOException, InterruptedException {
        label:
        //noinspection LabeledStatement
        while (true) {
            switch (state) {
                case 1:
                    // With end of input allowed, false means the stream ended, which leaves the
                    // loop and returns -1.
                    if (!((BufferedExtractorInput) input).readFully(fileHeaderBuffer.data, 0, 9, true)) {
                        break label;
                    }

                    fileHeaderBuffer.setPosition(0);
                    fileHeaderBuffer.skipBytes(4);
                    int flags = fileHeaderBuffer.readUnsignedByte();
                    // Flag bit 2 marks audio and bit 0 video. Tracks are created only for streams
                    // the header declares, with ids 8 and 9 matching the tag types.
                    boolean hasAudio = (flags & 4) != 0;
                    boolean hasVideo = (flags & 1) != 0;

                    if (hasAudio && audioReader == null) {
                        audioReader = new AudioTagPayloadReader(((ExtractingMediaPeriod) output).track(8, 1));
                    }

                    if (hasVideo && videoReader == null) {
                        videoReader = new VideoTagPayloadReader(((ExtractingMediaPeriod) output).track(9, 2));
                    }

                    // The script reader is always created, with no output track, so metadata tags
                    // are parsed even without audio or video.
                    if (scriptReader == null) {
                        scriptReader = new ScriptTagPayloadReader(null);
                    }

                    ((ExtractingMediaPeriod) output).endTracks();
                    // After the tracks end, this extractor is installed as the seek map and
                    // preparation is posted to the period's handler.
                    ExtractingMediaPeriod mediaPeriod = (ExtractingMediaPeriod) output;
                    mediaPeriod.seekMap = this;
                    mediaPeriod.handler.post(mediaPeriod.prepareRunnable);

                    // skip to the data offset, then over the first previous-tag-size field
                    previousTagSize = fileHeaderBuffer.readInt() - 9 + 4;
                    state = 2;
                    continue;
                case 2:
                    ((BufferedExtractorInput) input).skipFully(previousTagSize);
                    previousTagSize = 0;
                    state = 3;
                    continue;
                case 3:
                    if (!((BufferedExtractorInput) input).readFully(tagHeaderBuffer.data, 0, 11, true)) {
                        break label;
                    }

                    tagHeaderBuffer.setPosition(0);
                    tagType = tagHeaderBuffer.readUnsignedByte();
                    dataSize = tagHeaderBuffer.readUnsignedInt24();
                    long timestamp = tagHeaderBuffer.readUnsignedInt24();
                    // The fourth byte supplies bits 24 to 31 above the lower 24 bits. Milliseconds
                    // become microseconds, so 256 ms gives 256000.
                    timestamp |= tagHeaderBuffer.readUnsignedByte() << 24;
                    timestampUs = timestamp * 1000L;
                    // The last three header bytes are the stream id, which is not used.
                    tagHeaderBuffer.skipBytes(3);
                    state = 4;
                    continue;
                case 4:
                    boolean wasConsumed = true;

                    // Tag type 8 is audio, 9 video and 18 script data; any type without a reader
                    // is skipped over its data size.
                    if (tagType == 8 && audioReader != null) {
                        audioReader.write(readTagPayload(input), timestampUs);
                    } else if (tagType == 9 && videoReader != null) {
                        videoReader.write(readTagPayload(input), timestampUs);
                    } else if (tagType == 18 && scriptReader != null) {
                        scriptReader.write(readTagPayload(input), timestampUs);
                    } else {
                        ((BufferedExtractorInput) input).skipFully(dataSize);
                        wasConsumed = false;
                    }

                    // Each tag is followed by a 4-byte previous-tag-size field, which state 2
                    // skips before the next header.
                    previousTagSize = 4;
                    state = 2;
                    // Returning 0 after each tag that was read hands control back to the caller,
                    // while skipped tags just keep looping.
                    if (wasConsumed) return 0;
                    continue;
            }
        }

        return -1;
    }

    @Override
    public void release() {
        // Do nothing.
    }

    @Override
    public void resetState(long position, long timeUs) {
        state = 1;
        previousTagSize = 0;
    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public long getDurationUs() {
        return scriptReader.duration;
    }

    @Override
    public long getSeekOffset(long timeUs) {
        return 0;
    }

    /**
     * Reads the current tag's dataSize bytes into a reused buffer. When the buffer is too small it
     * is replaced by one of max(2 × capacity, dataSize) bytes: capacity 500 and size 700 give
     * 1000, while capacity 500 and size 1200 give 1200.
     */
    public final ParsableByteArray readTagPayload(ExtractorInput input) throws IOException, InterruptedException {
        if (dataSize > tagDataBuffer.capacity()) {
            int newCapacity = Math.max(tagDataBuffer.capacity() * 2, dataSize);
            tagDataBuffer.data = new byte[newCapacity];
            tagDataBuffer.position = 0;
            tagDataBuffer.limit = 0;
        } else {
            tagDataBuffer.setPosition(0);
        }

        // The limit is set to dataSize so readers see only this tag. The read then disallows end
        // of input, since the header promised that many bytes.
        tagDataBuffer.setLimit(dataSize);
        ((BufferedExtractorInput) input).readFully(tagDataBuffer.data, 0, dataSize, false);
        return tagDataBuffer;
    }
}
