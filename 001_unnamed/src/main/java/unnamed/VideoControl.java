package unnamed;

import com.opera.android.news.social.widget.VideoView;

/**
 * The controls over a video view: they read the player through a bridge and show the playback
 * state the view gives them.
 */
public interface VideoControl {
    enum PlaybackState {
        INIT,
        IDLE,
        PLAY,
        PAUSE,
        SEEK,
        STOP,
        COMPLETE,
        FAIL
    }

    interface PlayerBridge {
        int getBufferPercentage();

        long getCurrentPosition();

        long getDuration();

        PlaybackState getState();

        boolean isPlaying();
    }

    void setBridge(PlayerBridge bridge);

    void attach(VideoView view);

    void detach(VideoView view);

    void setState(PlaybackState state);

    default void setDuration(long duration) {
    }

    default void setProgress(long position) {
    }

    default void onSingleTap() {
    }

    default void onDoubleTap() {
    }
}
