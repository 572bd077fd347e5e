/*
 * A PipeStream from TimedBuffer to OffsetCueSet with StreamError that is also notified of timeouts
 * at a presentation time.
 */
package unnamed;

public interface TimedListener extends PipeStream<TimedBuffer, OffsetCueSet, StreamError> {
    void onTimeout(long presentationTimeUs);
}
