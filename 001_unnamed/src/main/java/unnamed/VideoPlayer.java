/*
 * Wraps a PageRenderer and its ExoPlayer behind simple playback calls. Player state and metadata
 * events go to a PageCallbacks event logger. The constructor connects the inner listener to the
 * renderer and registers a new logger. isLoading and isLogging read flags on that logger.
 * playRequested records a start request, so setVideoSurface can begin playback once a surface
 * arrives; stop clears it.
 */
package unnamed;

import android.content.Context;
import android.view.Surface;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;

public class VideoPlayer {
    /**
     * Set by pause and cleared by stop. setVideoSurface reads it.
     */
    public boolean playRequested = false;
    public boolean started;
    public PlayerListener listener = new PlayerListener();
    public Context context;
    public PageRenderer player;
    public PageCallbacks eventLogger;

    /**
     * Passes each state change and metadata event to the current eventLogger.
     */
    public class PlayerListener implements PlayerStateListener, MetadataOutput {
        @Override
        public void onMetadata(Metadata metadata) {
            VideoPlayer.this.eventLogger.logMetadata(metadata);
        }

        @Override
        public void onPlayerState(int state) {
            VideoPlayer.this.eventLogger.logState(state);
        }
    }

    /**
     * How a video was played; reported by name with its play events.
     */
    public enum Mode {
    }

    /**
     * Told when playback becomes active or stops.
     */
    public interface PlaybackListener {
        void onPlaybackChanged(boolean active);
    }

    public VideoPlayer(Context context) {
        // Keeps the application context, so the player is not tied to the caller's context.
        this.context = context.getApplicationContext();
        this.player = new PageRenderer(this.context);
        this.player.playerListener = this.listener;
        this.player.eventListener = this.listener;
        boolean z = this.listener != null;
        this.player.setHasListener(z);
        if (this.eventLogger != null) {
            this.player.removeCallbacks(this.eventLogger);
        }
        this.eventLogger = new PageCallbacks();
        this.player.addCallbacks(this.eventLogger);
    }

    public boolean isPlaying() {
        return this.player.exoPlayer.isPlaying();
    }

    public boolean isLogging() {
        return this.eventLogger.logging;
    }

    public long getDuration() {
        return this.player.exoPlayer.getDuration();
    }

    public long getPosition() {
        PageRenderer player = this.player;
        long currentPosition = player.exoPlayer.getCurrentPosition();
        Timeline timeline = player.exoPlayer.getCurrentTimeline();
        // The window index is clamped to the last window. An empty timeline gives -1, so the loop
        // is skipped and only the current position is returned.
        int min = Math.min(timeline.getWindowCount() - 1, player.exoPlayer.getCurrentWindowIndex());
        long j = 0;
        Timeline.Window window = new Timeline.Window();
        // Sum the durations of all windows before the current one.
        for (int i = 0; i < min; i++) {
            timeline.getWindow(i, window);
            j += window.getDurationMs();
        }
        return j + currentPosition;
    }

    public boolean isLoading() {
        return this.eventLogger.loading;
    }

    public void seekTo(long position) {
        this.player.seek(position);
    }

    public boolean setVolume(float amount) {
        // The volume is stored on the renderer and then sent as a message, and the method always
        // reports true.
        this.player.volume = amount;
        PageRenderer pageRenderer = this.player;
        pageRenderer.sendMessage(1, 2, Float.valueOf(pageRenderer.volume));
        return true;
    }

    public void setSpeed(float speed) {
        this.player.exoPlayer.setPlaybackSpeed(speed);
    }

    public void setVideoSurface(Surface surface) {
        this.player.surface = surface;
        this.player.sendMessage(2, 1, surface, false);
        // A start requested before the surface existed begins as soon as the surface is set.
        if (this.playRequested) {
            this.player.setPlayWhenReady(true);
        }
    }

    public void stop() {
        this.player.setPlayWhenReady(false);
        this.playRequested = false;
    }

    public void pause() {
        if (this.player.getPlayer() != null) {
            this.player.setPlayWhenReady(true);
        }
        this.eventLogger.setLogging(false);
        this.playRequested = true;
    }

    public boolean release() {
        // Logger flags are reset only when the renderer reports a successful release; on false
        // they stay unchanged.
        if (!this.player.release()) {
            return false;
        }
        this.eventLogger.setLoading(false);
        this.eventLogger.setLogging(false);
        this.eventLogger.setPlaying(false);
        return true;
    }
}
