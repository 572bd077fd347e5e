/*
 * Base state for reading a stream with an OggPacketReader. It tracks start, ceiling and current
 * positions and a sample rate, and converts between sample frames and microseconds. Subclasses
 * supply getSeekPosition and searchTimestamp. reset either starts over at position zero with a
 * fresh SeekContext or switches to the seek state. UnseekableSeeker reports a map that cannot seek
 * and never reads anything.
 */
package unnamed;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.ExtractorOutput;

import com.google.android.exoplayer2.util.ParsableByteArray;

import com.google.android.exoplayer2.Format;

import java.io.IOException;

public abstract class MediaStreamReader {

    /**
     * Stores the corresponding {@link SeekableExtractor} and {@link Format} of the stream being
     * processed.
     */
    public static class SeekContext {

        public SeekableExtractor seeker;
        public Format format;
    }

    private static final int STATE_SEARCH_IN_PROGRESS = 0;
    private static final int STATE_SEEK = 1;

    public final OggPacketReader buffer;
    public long startPosition;
    public long ceilingPosition;
    public long currentPosition;
    public int sampleRate;

    public boolean seeking;
    public boolean timedOut;
    public TrackOutput seekMap;
    public ExtractorOutput extractorOutput;
    public SeekableExtractor seeker;
    public int searchState;
    public long firstSamplePosition;
    public SeekContext seekContext;

    public MediaStreamReader() {
        buffer = new OggPacketReader();
    }

    public long framesToUs(long frames) {
        // Example: at a sampleRate of 48000, 96000 frames give 96000 * 1000000 / 48000 = 2000000
        // us. A sampleRate of zero throws ArithmeticException.
        return (frames * 1000000L) / sampleRate;
    }

    public long usToFrames(long timeUs) {
        // The int sampleRate is widened to long before the multiplication. Example: 48000 Hz and
        // 500000 us give 24000 frames, rounded down.
        return (sampleRate * timeUs) / 1000000L;
    }

    public void setCurrentPosition(long position) {
        currentPosition = position;
    }

    public abstract long getSeekPosition(ParsableByteArray bytes);

    public abstract boolean searchTimestamp(ParsableByteArray bytes, long targetTimestamp,
                                            SeekContext seekContext) throws IOException, InterruptedException;

    /**
     * Resets the read state.
     *
     * @param rewind whether to start over from position zero with a new {@link SeekContext}
     */
    public void reset(boolean rewind) {
        // A rewind discards the old SeekContext and start position and goes back to the search
        // state.
        if (rewind) {
            seekContext = new SeekContext();
            startPosition = 0;
            searchState = STATE_SEARCH_IN_PROGRESS;
        } else {
            // Without a rewind, startPosition and seekContext are kept and only the state changes
            // to seek.
            searchState = STATE_SEEK;
        }
        // Both branches mark the first sample position as unknown with -1 and restart the current
        // position at zero.
        firstSamplePosition = -1;
        currentPosition = 0;
    }

    public static final class UnseekableSeeker
            implements SeekableExtractor {

        /**
         * {@inheritDoc}
         * <p>
         * The returned {@link SeekMap} does not support seeking.
         */
        @Override
        public SeekMap getSeekMap() {
            // The duration is reported as C.TIME_UNSET, meaning unknown.
            return new SeekMap.Unseekable(C.TIME_UNSET);
        }

        @Override
        public long seekTo(long timeUs) {
            // Every seek lands on 0, whatever time is asked for.
            return 0;
        }

        @Override
        public long readAt(ExtractorInput extractorInput) throws IOException, InterruptedException {
            // Returns -1 without reading from the input.
            return -1;
        }

    }
}
