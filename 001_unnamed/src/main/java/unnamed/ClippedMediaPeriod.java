/*
 * Wraps a child MediaPeriod so the player sees only the window from startUs to endUs, with times
 * starting at zero. Positions going down to the child get startUs added, and positions coming back
 * have it subtracted, with results at or past endUs reported as end of source. selectTracks
 * unwraps ClippedSampleStream wrappers into child streams, lets the child select, then rewraps any
 * new child stream. A kept initial discontinuity holds the wrapped streams silent through
 * pendingEos until readDiscontinuity clears it and reports the clip start. prepare must come
 * first, because it stores the callback that onPrepared and onContinueLoadingRequested use.
 */
package unnamed;

import java.io.IOException;

public final class ClippedMediaPeriod implements MediaPeriod, MediaPeriod.Callback {

    public final MediaPeriod mediaPeriod;

    /**
     * Clip bounds in child time; both start as TIME_UNSET and must be assigned before the child
     * reports prepared, since onPrepared checks both. endUs may be TIME_END_OF_SOURCE, meaning no
     * end clip.
     */
    public long startUs;
    public long endUs;

    public MediaPeriod.Callback callback;
    /**
     * Wrappers from the last selectTracks call, index-aligned with its streams array; entries may
     * be null.
     */
    public ClippedSampleStream[] sampleStreams;
    /**
     * True while an initial discontinuity is still to be reported; selectTracks may drop it and
     * readDiscontinuity consumes it.
     */
    public boolean pendingDiscontinuity;

    /**
     * @param mediaPeriod The media period to clip.
     * @param enableInitialDiscontinuity Whether the initial discontinuity should be enabled.
     */
    public ClippedMediaPeriod(MediaPeriod mediaPeriod, boolean enableInitialDiscontinuity) {
        this.mediaPeriod = mediaPeriod;
        startUs = C.TIME_UNSET;
        endUs = C.TIME_UNSET;
        sampleStreams = new ClippedSampleStream[0];
        pendingDiscontinuity = enableInitialDiscontinuity;
    }

    @Override
    public long getNextLoadPositionUs() {
        long nextLoadPositionUs = mediaPeriod.getNextLoadPositionUs();
        // Example: with startUs 1000 and endUs 5000, a child position of 3000 gives 2000, while
        // 6000 or a child end of source gives TIME_END_OF_SOURCE.
        return nextLoadPositionUs == C.TIME_END_OF_SOURCE
                || (endUs != C.TIME_END_OF_SOURCE && nextLoadPositionUs >= endUs)
                ? C.TIME_END_OF_SOURCE : nextLoadPositionUs - startUs;
    }

    @Override
    public long seekToUs(long positionUs) {
        // Clearing sentEos lets streams that already hit the clip end deliver samples again after
        // a seek back inside the window.
        for (ClippedSampleStream sampleStream : sampleStreams) {
            if (sampleStream != null) {
                sampleStream.sentEos = false;
            }
        }
        long seekUs = mediaPeriod.seekToUs(startUs + positionUs);
        // The child may land on a different position than asked, but it must stay inside the clip
        // window.
        MediaUtil.checkState(seekUs == startUs + positionUs || (seekUs >= startUs
                && (endUs == C.TIME_END_OF_SOURCE || seekUs <= endUs)));
        return seekUs - startUs;
    }

    @Override
    public long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags,
                             SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
        sampleStreams = new ClippedSampleStream[streams.length];
        // Unwrap the child streams.
        SampleStream[] childStreams = new SampleStream[streams.length];
        for (int i = 0; i < streams.length; i++) {
            // Each non-null entry must be a ClippedSampleStream, or the cast fails.
            sampleStreams[i] = (ClippedSampleStream) streams[i];
            childStreams[i] = sampleStreams[i] != null ? sampleStreams[i].sampleStream : null;
        }
        long enablePositionUs = mediaPeriod.selectTracks(selections, mayRetainStreamFlags,
                childStreams, streamResetFlags, positionUs + startUs);
        // Keep the initial discontinuity only when clipping from a non-zero start and a selected format is not audio.
        if (pendingDiscontinuity) {
            boolean definitelyDecodingTracks = false;
            if (startUs != 0) {
                for (TrackSelection trackSelection : selections) {
                    if (trackSelection != null) {
                        // The cast assumes every non-null selection extends BaseTrackSelection,
                        // which exposes its formats and selected index.
                        BaseTrackSelection selection = (BaseTrackSelection) trackSelection;
                        if (!MediaUtil.isAudio(
                                selection.formats[selection.getSelectedIndex()].sampleMimeType)) {
                            definitelyDecodingTracks = true;
                            break;
                        }
                    }
                }
            }
            // Streams created below take this value as their pendingEos, so they stay silent only
            // when the discontinuity is kept.
            pendingDiscontinuity = definitelyDecodingTracks;
        }
        MediaUtil.checkState(
                enablePositionUs == positionUs + startUs
                        || (enablePositionUs >= startUs
                        && (endUs == C.TIME_END_OF_SOURCE
                        || enablePositionUs <= endUs)));

        // A wrapper is rebuilt only when the stream is new or the child replaced its child stream;
        // otherwise the existing wrapper keeps its pendingEos and sentEos flags.
        for (int i = 0; i < streams.length; i++) {
            if (childStreams[i] == null) {
                sampleStreams[i] = null;
            } else if (streams[i] == null || sampleStreams[i].sampleStream != childStreams[i]) {
                sampleStreams[i] = new ClippedSampleStream(
                        this, childStreams[i], startUs, endUs, pendingDiscontinuity);
            }
            streams[i] = sampleStreams[i];
        }
        // The child's enable position maps back into clip time, e.g. 1500 with startUs 1000 gives
        // 500.
        return enablePositionUs - startUs;
    }

    @Override
    public void onContinueLoadingRequested(SequenceableLoader source) {
        // The wrapper passes itself as source so the outer callback sees the clipped period, not
        // the child.
        callback.onContinueLoadingRequested(this);
    }

    @Override
    public void prepare(MediaPeriod.Callback callback, long positionUs) {
        // Stored before preparing the child, because the child reports back through onPrepared,
        // which uses it.
        this.callback = callback;
        mediaPeriod.prepare(this, startUs + positionUs);
    }

    @Override
    public void onPrepared(MediaPeriod mediaPeriod) {
        MediaUtil.checkState(startUs != C.TIME_UNSET && endUs != C.TIME_UNSET);
        callback.onPrepared(this);
    }

    @Override
    public void maybeThrowPrepareError() throws IOException {
        mediaPeriod.maybeThrowPrepareError();
    }

    @Override
    public void discardBuffer(long positionUs) {
        mediaPeriod.discardBuffer(positionUs + startUs);
    }

    @Override
    public long readDiscontinuity() {
        // The first call after a kept discontinuity releases every stream from pendingEos and
        // recurses once, now taking the child path below; a child result of TIME_UNSET becomes 0,
        // the clip start.
        if (pendingDiscontinuity) {
            for (ClippedSampleStream sampleStream : sampleStreams) {
                if (sampleStream != null) {
                    sampleStream.pendingEos = false;
                }
            }
            pendingDiscontinuity = false;
            long discontinuityUs = readDiscontinuity();
            return discontinuityUs == C.TIME_UNSET ? 0 : discontinuityUs;
        }
        long discontinuityUs = mediaPeriod.readDiscontinuity();
        if (discontinuityUs == C.TIME_UNSET) {
            return C.TIME_UNSET;
        }
        MediaUtil.checkState(discontinuityUs >= startUs);
        MediaUtil.checkState(endUs == C.TIME_END_OF_SOURCE || discontinuityUs <= endUs);
        return discontinuityUs - startUs;
    }

    @Override
    public boolean continueLoading(long positionUs) {
        return mediaPeriod.continueLoading(positionUs + startUs);
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return mediaPeriod.getTrackGroups();
    }

    @Override
    public long getBufferedPositionUs() {
        long bufferedPositionUs = mediaPeriod.getBufferedPositionUs();
        // Same mapping as getNextLoadPositionUs, except values below startUs are clamped to 0.
        return bufferedPositionUs == C.TIME_END_OF_SOURCE
                || (endUs != C.TIME_END_OF_SOURCE && bufferedPositionUs >= endUs)
                ? C.TIME_END_OF_SOURCE : Math.max(0L, bufferedPositionUs - startUs);
    }

    /**
     * Wraps one child SampleStream, shifting sample times by startUs and turning samples at or
     * past endUs into an end-of-stream buffer.
     */
    public static final class ClippedSampleStream implements SampleStream {

        /**
         * The owning ClippedMediaPeriod; its clipped buffered position tells readData when the
         * child has buffered up to the clip end.
         */
        public final MediaPeriod mediaPeriod;
        public final SampleStream sampleStream;
        public final long startUs;
        public final long endUs;

        /**
         * pendingEos blocks all reads until the period's readDiscontinuity clears it; sentEos
         * makes every later read repeat end of stream until a seek clears it.
         */
        public boolean pendingEos;
        public boolean sentEos;

        public ClippedSampleStream(MediaPeriod mediaPeriod, SampleStream sampleStream, long startUs,
                                   long endUs, boolean pendingEos) {
            this.mediaPeriod = mediaPeriod;
            this.sampleStream = sampleStream;
            this.startUs = startUs;
            this.endUs = endUs;
            this.pendingEos = pendingEos;
        }

        @Override
        public boolean isReady() {
            return sampleStream.isReady();
        }

        @Override
        public void maybeThrowError() throws IOException {
            sampleStream.maybeThrowError();
        }

        @Override
        public int readData(FormatHolder formatHolder, DecoderInputBuffer buffer,
                            boolean formatRequired) {
            if (pendingEos) {
                return C.RESULT_NOTHING_READ;
            }
            if (sentEos) {
                buffer.flags = C.BUFFER_FLAG_END_OF_STREAM;
                return C.RESULT_BUFFER_READ;
            }
            int result = sampleStream.readData(formatHolder, buffer, formatRequired);
            // With endUs 5000, a buffer at 5200 is cleared and turned into end of stream; so is an
            // empty read once the period reports it has buffered to the end.
            if (endUs != C.TIME_END_OF_SOURCE) {
                if ((result == C.RESULT_BUFFER_READ && buffer.timeUs >= endUs)
                        || (result == C.RESULT_NOTHING_READ
                        && mediaPeriod.getBufferedPositionUs() == C.TIME_END_OF_SOURCE)) {
                    buffer.clear();
                    buffer.flags = C.BUFFER_FLAG_END_OF_STREAM;
                    sentEos = true;
                    return C.RESULT_BUFFER_READ;
                }
            }
            // Example: a sample at 3500 with startUs 1000 is delivered at 2500.
            if (result == C.RESULT_BUFFER_READ && !buffer.isEndOfStream()) {
                buffer.timeUs -= startUs;
            }
            return result;
        }

        @Override
        public void skipData(long positionUs) {
            // Skip targets arrive in clip time and are shifted into child time.
            sampleStream.skipData(startUs + positionUs);
        }
    }
}
