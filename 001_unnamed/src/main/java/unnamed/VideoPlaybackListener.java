/*
 * Relays ExoPlayer playback events to a chain of listeners and keeps playing, seek-enabled and
 * muted flags. State changes update the flags and post UI work to a Handler. Play state is pushed
 * to the VideoView's controller and then up through parentListener. Wherever the view is needed,
 * playbackListener is cast to VideoView.ControlListener, so another VideoListener subclass would
 * fail those casts.
 */
package unnamed;

import android.os.Handler;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.metadata.Metadata;
import com.opera.android.news.social.widget.VideoView;

public class VideoPlaybackListener implements PlaybackListener, PositionListener, MetadataListener {

    public VideoListener playbackListener;
    public PlaybackListener parentListener;
    public SourceListener sourceListener;
    public PositionListener nextListener;
    public RenderListener renderListener;
    public TrackListener trackListener;
    public MetadataListener metadataListener;

    /**
     * Handler() binds to the looper of the constructing thread, so posted runnables run on that
     * thread.
     */
    public Handler handler = new Handler();
    public boolean playing = false;
    public boolean seekEnabled = false;
    public boolean muted = false;

    /**
     * Skips the controller update when the control or the player is missing, but still forwards to
     * the parent, which must itself be a VideoPlaybackListener.
     */
    public void notifyPlayState() {
        if (playbackListener != null) {
            VideoView videoView = ((VideoView.ControlListener) playbackListener).videoView;
            VideoControl control = videoView.controller;
            if (control != null) {
                VideoPlayer player = videoView.player;
                if (player != null) {
                    control.setState(player.isPlaying() ? VideoControl.PlaybackState.PLAY :
                            VideoControl.PlaybackState.PAUSE);
                }
            }
        }
        if (parentListener != null) {
            ((VideoPlaybackListener) parentListener).notifyPlayState();
        }
    }

    @Override
    public void onPositionChanged(int position) {
        // Calls playbackListener's onStart on every position change, then forwards the position
        // down the chain.
        if (playbackListener != null) {
            playbackListener.onStart();
        }
        if (nextListener != null) {
            nextListener.onPositionChanged(position);
        }
    }

    @Override
    public void onMetadata(Metadata metadata) {
        if (metadataListener != null) {
            metadataListener.onMetadata(metadata);
        }
    }

    public void setSeekEnabled(boolean seekEnabled) {
        this.seekEnabled = seekEnabled;
    }

    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // At the end of playback the view may let the screen sleep again and is restarted;
        // position and duration are read from the view after restart() has run.
        if (playbackState == ExoPlayer.STATE_ENDED) {
            if (playbackListener != null) {
                VideoView.ControlListener listener = (VideoView.ControlListener) playbackListener;
                listener.videoView.setKeepScreenOn(false);
                listener.videoView.restart();
            }

            if (!seekEnabled && playbackListener != null) {
                VideoView.ControlListener listener = (VideoView.ControlListener) playbackListener;
                long curPos = listener.videoView.getCurrentPosition();
                long totalDuration = listener.videoView.getDuration();
                // Seeking is enabled once the position is within 1000 ms of a known duration. With
                // a duration of 30000 ms, a position of 29200 gives 30200 ≥ 30000 and enables it;
                // 28900 gives 29900 and does not.
                if (curPos > 0 && totalDuration > 0 && curPos + 1000 >= totalDuration) {
                    seekEnabled = true;
                    handler.post(new HideSeekThumbRunnable(this));
                }
            }
        } else if (playbackState == ExoPlayer.STATE_READY) {
            // READY and BUFFERING set the playing flag before posting their runnable, so the
            // posted work runs after the flag has changed.
            playing = true;
            handler.post(new ProgressUpdater(this));
        } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
            playing = false;
            handler.post(new PlaybackUpdateRunnable(this));
        }
        // Fires on every READY report with playWhenReady, after the update has been posted;
        // setPlaying reports true instead.
        if (playbackState == ExoPlayer.STATE_READY && playWhenReady && playbackListener != null) {
            playbackListener.onPlayingChanged(false);
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (playbackListener != null) {
            playbackListener.onPlayingChanged(true);
        }
    }

    public static abstract class VideoListener {

        public abstract void onPlayingChanged(boolean progress);

        public abstract void onEnded();

        public void onStart() {
        }
    }

}
