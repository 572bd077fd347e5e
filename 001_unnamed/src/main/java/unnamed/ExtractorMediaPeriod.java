package unnamed;

import android.os.Handler;

import com.google.android.exoplayer2.extractor.SeekMap;

/**
 * What the MPEG extractors write to: one track output per stream id, the end of track discovery,
 * and a seek map handed over on the output's handler.
 */
public abstract class ExtractorMediaPeriod {
    public SeekMap seekMap;
    public Handler handler;
    public Runnable seekMapRunnable;

    public abstract TrackOutput track(int id, int type);

    public abstract void endTracks();
}
