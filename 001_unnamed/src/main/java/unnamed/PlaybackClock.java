/*
 * Tracks a media position that advances with elapsed real time while running, scaled by the
 * playback rate. The position is the stored base plus the time since startMillis. setBaseMillis
 * and setPlaybackRate restart that interval, so elapsed time is neither counted twice nor
 * rescaled.
 */
package unnamed;

import android.os.SystemClock;

public final class PlaybackClock implements MediaTimeSource {
    public boolean running;
    public long baseMillis;
    public long startMillis;
    public ScaleFactor playbackRate;

    public PlaybackClock() {
        this.playbackRate = ScaleFactor.IDENTITY;
    }

    public void setBaseMillis(long posMs) {
        this.baseMillis = posMs;
        if (this.running) {
            this.startMillis = SystemClock.elapsedRealtime();
        }
    }

    public void copyFrom(MediaTimeSource playbackClock) {
        this.setBaseMillis(playbackClock.getPosition());
        this.playbackRate = playbackClock.getPlaybackRate();
    }

    @Override
    public long getPosition() {
        long baseMillis = this.baseMillis;
        if (this.running) {
            long passedMs = SystemClock.elapsedRealtime() - this.startMillis;
            ScaleFactor d = this.playbackRate;
            // At rate 1 the elapsed milliseconds go through TimeUtils.msToUs; any other rate
            // multiplies them by scaleKey instead.
            if (d.scaleX == 1.0f) {
                return baseMillis + TimeUtils.msToUs(passedMs);
            }
            return baseMillis + passedMs * d.scaleKey;
        }
        return baseMillis;
    }

    @Override
    public ScaleFactor getPlaybackRate() {
        return this.playbackRate;
    }

    @Override
    public ScaleFactor setPlaybackRate(ScaleFactor d) {
        if (this.running) {
            // Folds the time elapsed at the old rate into the base before the new rate applies.
            this.setBaseMillis(this.getPosition());
        }
        this.playbackRate = d;
        return d;
    }
}
