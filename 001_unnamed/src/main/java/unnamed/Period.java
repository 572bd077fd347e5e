/*
 * Declares a loadable period that is first prepared with a Callback, whose onPrepared reports
 * readiness. It then has track selections bound to sample streams and is sought, buffered,
 * discarded and loaded by position.
 */
package unnamed;

import java.io.IOException;

public interface Period extends SequenceableLoader {

    interface Callback extends SequenceableLoader.Callback<Period> {

        void onPrepared(Period period);

    }

    void prepare(Callback callback, long positionUs);

    void maybeThrowPrepareError() throws IOException;

    Schema getTrackGroups();

    long seekToUs(long positionUs);

    long getBufferedPositionUs();

    long getStreamPositionUs();

    void discardBuffer(long positionUs);

    long getNextLoadPositionUs();

    boolean continueLoading(long positionUs);

    long selectTracks(
            TrackSelection[] selections,
            boolean[] mayRetainStreamFlags,
            SampleStream[] streams,
            boolean[] streamResetFlags,
            long positionUs);
}
