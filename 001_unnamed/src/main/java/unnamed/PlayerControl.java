/*
 * Media player contract. Callers attach EventListeners for loading, playback state, error,
 * timeline, track, repeat mode and position changes. They read positions, duration, buffering and
 * window indices, and steer playback by seeking, setting playWhenReady or repeat mode, stopping
 * and releasing.
 */
package unnamed;

public interface PlayerControl {

    /**
     * Instances are attached with addListener and detached with removeListener.
     */
    public interface EventListener {
        void onLoadingChanged(boolean isLoading);

        void onPlaybackParametersChanged(ScaleFactor scaleFactor);

        void onPlayerError(PlayerError error);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPositionDiscontinuity();

        void onRepeatModeChanged(int repeatMode);

        void onTimelineChanged(MediaTimeline timeline, Object manifest);

        void onTracksChanged(Schema trackGroupArray, TrackSelections trackSelectionArray);
    }

    void addListener(EventListener eventListener);

    long getBufferedPosition();

    int getCurrentPeriodIndex();

    int getCurrentWindowIndex();

    long getCurrentPosition();

    long getContentPosition();

    long getDuration();

    boolean getPlayWhenReady();

    int getPlaybackState();

    int getRepeatMode();

    MediaTimeline getTrackSelector();

    TrackSelections getTrackSelections();

    int getWindowIndexAfter(int index);

    boolean isLoading();

    void release();

    void removeListener(EventListener eventListener);

    void seekTo(long positionMs);

    void seekToWindow(int windowIndex, long positionMs);

    void setPlayWhenReady(boolean playWhenReady);

    void setRepeatMode(int repeatMode);

    void stop();
}
