package unnamed;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.Metadata;

/**
 * The state flags of one VideoPlayer, kept from its PageRenderer's events, and the listeners told
 * of them.
 */
public class PageCallbacks {
    /** Set when playback reached its end; a new play request clears it. */
    public boolean logging;
    public boolean loading;
    public boolean playing;
    /** Set once playback has ended, and kept after release. */
    public boolean seekEnabled;
    /** Set once playback has failed, and kept after release. */
    public boolean muted;
    public boolean active = true;
    public Metadata lastMetadata;
    public Listener playbackListener;
    public Object videoListener;
    public ReplayTarget replayTarget;
    public Runnable onFinish;
    public ErrorListener onError;

    /**
     * Hears what a view showing the player needs: whether the preview image shows, and the end.
     */
    public abstract static class Listener {
        public void onPlayingChanged(boolean showPreview) {
        }

        public void onEnded() {
        }
    }

    public interface ErrorListener {
        void onError(Exception error);
    }

    public void logMetadata(Metadata metadata) {
        this.lastMetadata = metadata;
    }

    public void logState(int state) {
        setLoading(state == Player.STATE_BUFFERING);
        if (state == Player.STATE_ENDED) {
            setLogging(true);
            this.seekEnabled = true;
            if (this.onFinish != null) {
                this.onFinish.run();
            }
            if (this.playbackListener != null) {
                this.playbackListener.onEnded();
            }
        }
    }

    public void onIsPlayingChanged(boolean isPlaying) {
        setPlaying(isPlaying);
    }

    public void onRenderedFirstFrame() {
        if (this.playbackListener != null) {
            this.playbackListener.onPlayingChanged(false);
        }
    }

    public void onPlayerError(Exception error) {
        this.muted = true;
        setPlaying(false);
        setLoading(false);
        if (this.onError != null) {
            this.onError.onError(error);
        }
        if (this.playbackListener != null) {
            this.playbackListener.onPlayingChanged(true);
        }
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
