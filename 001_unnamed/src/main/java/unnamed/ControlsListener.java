/*
 * Wraps an Android MediaPlayer in a small state machine and exposes it to a MediaController
 * through PlayerControls, while PlayerListener receives the player's callbacks and writes them
 * back into the shared fields. Playback counts as ready only when the state is Prepared and either
 * started or playWhenReady is set; each change in that readiness is reported through a wrapped
 * listener that also pauses the player when readiness is lost. Preparation starts lazily in
 * prepareIfReady once the state is Initialized and playback is wanted. updatePlaying ties the
 * playing flag to audio focus and play-time tracking on the owner's view, and onError retries
 * through the delegate before falling into Error.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.widget.MediaController;

public class ControlsListener {

    public final MediaPlayer mediaPlayer;
    public final PlayerListener listener;
    public final PlayerControls controls;
    public final PlayingListener playingListener;
    public final PlayerDelegate delegate;
    public final ErrorHost errorHost;
    public MediaPlayer.OnCompletionListener completionListener;
    /**
     * seekPosition holds Integer.MAX_VALUE when no seek is pending; otherwise it is the requested
     * target until onSeekComplete clears it. bufferPercentage is the last value the player
     * reported.
     */
    public int seekPosition, bufferPercentage;
    public PlayerState state;
    public boolean completed;
    public boolean started, playing, playWhenReady;
    /**
     * When set, owner must be a PlaybackStateHandler, because updatePlaying casts it.
     */
    public PlayingOwner owner;
    public PlaybackCallbacks playbackCallbacks;
    public int startPosition;

    public ControlsListener(ErrorHost errorHost, PlayerDelegate delegate, PlayingListener playingListener) {
        this.state = PlayerState.Idle;
        this.seekPosition = Integer.MAX_VALUE;
        this.mediaPlayer = new MediaPlayer();
        this.listener = new PlayerListener();
        this.controls = new PlayerControls();
        this.errorHost = errorHost;
        this.delegate = delegate;
        // Inside this class the name playingListener resolves to the constructor parameter, which
        // shadows the field, so the field wraps the caller's listener and pauses playback before
        // forwarding a loss of readiness.
        this.playingListener = new PlayingListener() {
            @Override
            public void onPlayingChanged(boolean playing) {
                if (!playing) {
                    pauseOrStop(true);
                }
                playingListener.onPlayingChanged(playing);
            }
        };
        // A single PlayerListener receives all six player callbacks.
        mediaPlayer.setOnErrorListener(listener);
        mediaPlayer.setOnBufferingUpdateListener(listener);
        mediaPlayer.setOnCompletionListener(listener);
        mediaPlayer.setOnInfoListener(listener);
        mediaPlayer.setOnPreparedListener(listener);
        mediaPlayer.setOnSeekCompleteListener(listener);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Any IllegalStateException from the player is turned into position 0.
     */
    public int getPosition() {
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException ignore) {
            return 0;
        }
    }

    /**
     * Only a positive position triggers a seek; 0 or less starts without seeking. No state check
     * is made here.
     */
    public void startAt(int position) {
        if (position > 0) {
            mediaPlayer.seekTo(position);
        }
        mediaPlayer.start();
        updatePlaying(true);
    }

    /**
     * Setting the same state is a no-op, and Invalid is terminal: once there, no later call
     * changes the state. Readiness is compared before and after, so the listener fires only on a
     * change; for example Preparing to Prepared with playWhenReady true turns readiness from false
     * to true and reports true.
     */
    public void setState(PlayerState state) {
        if (this.state == state) {
            return;
        }
        if (this.state == PlayerState.Invalid) {
            return;
        }

        boolean wasReadyToPlay = isReadyToPlay();
        PlayerState oldState = this.state;
        this.state = state;

        // errorHost must be a PlaybackController; the flag tells it whether the error followed a
        // completed preparation.
        if (state == PlayerState.Error) {
            ((PlaybackController) errorHost).showError(oldState == PlayerState.Prepared);
        }

        boolean readyToPlay = isReadyToPlay();
        if (wasReadyToPlay != readyToPlay) {
            playingListener.onPlayingChanged(readyToPlay);
        }
    }

    /**
     * Readiness is sampled around the flag change so only a real change is reported; afterwards
     * prepareIfReady may start preparation.
     */
    public final void setPlayWhenReady(boolean playWhenReady) {
        boolean readyToPlay = isReadyToPlay();
        this.playWhenReady = playWhenReady;
        boolean canPlay = isReadyToPlay();
        if (readyToPlay != canPlay) {
            playingListener.onPlayingChanged(canPlay);
        }
        this.prepareIfReady();
    }

    public final void updatePlaying(boolean playing) {
        this.playing = playing;

        PlayingOwner owner = this.owner;
        if (owner != null) {
            PlaybackStateHandler handler = (PlaybackStateHandler) owner;
            MediaTypeMap.MediaType mediaType = handler.host.playerView.mediaInfo.getType();
            // With no media type the flag is still stored, but audio focus and play-time tracking
            // are skipped.
            if (mediaType == MediaTypeMap.MediaType.NONE) {
                AppLog.error("empty media type");
            } else {
                if (playing) {
                    // Take audio focus once playback starts.
                    MediaPlayerView playerView = handler.host.playerView;
                    if (playerView.audioFocusHelper == null) {
                        playerView.audioFocusHelper = new AudioFocusHelper(playerView.getContext(), playerView);
                    }
                    AudioFocusHelper focusHelper = playerView.audioFocusHelper;
                    // Focus is requested only when not already held, and the focus listener is
                    // told only when the request is granted.
                    if (focusHelper.state != AudioFocusHelper.FocusState.Focused
                            && focusHelper.audioManager.requestAudioFocus(focusHelper, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        focusHelper.state = AudioFocusHelper.FocusState.Focused;
                        focusHelper.listener.onAudioFocusChanged(focusHelper.state);
                    }
                } else {
                    handler.host.playerView.abandonAudioFocus();
                }
                // Track how long the media has been playing.
                PlayTimeTracker tracker = handler.playTimeTracker;
                // The tracker reacts only to a change; stopping reports uptime elapsed since the
                // start, so starting at 10000 ms and stopping at 25000 ms reports 15000 ms.
                if (tracker.playing != playing) {
                    tracker.playing = playing;
                    long uptimeMillis = SystemClock.uptimeMillis();
                    if (playing) {
                        tracker.startTime = uptimeMillis;
                    } else {
                        tracker.reportPlayTime(mediaType, uptimeMillis - tracker.startTime);
                    }
                }
            }
        }
    }

    public final boolean isPrepared() {
        return state == PlayerState.Prepared;
    }

    public final void pauseOrStop(boolean pause) {
        // Nothing happens when not playing, so repeated pauses issue one player call.
        if (!playing) {
            return;
        }
        if (pause) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.stop();
        }
        updatePlaying(false);
    }

    public boolean isReadyToPlay() {
        return isPrepared() && (this.started || this.playWhenReady);
    }

    /**
     * Returns false only when prepareAsync throws, after resetting to Idle; it returns true also
     * when nothing needed preparing.
     */
    public final boolean prepareIfReady() {
        boolean canPrepare = (this.started || this.playWhenReady);
        if (canPrepare && this.state == PlayerState.Initialized) {
            setState(PlayerState.Preparing);
            try {
                mediaPlayer.prepareAsync();
            } catch (IllegalStateException ignore) {
                this.resetPlayer();
                return false;
            }
        }
        return true;
    }

    public final void release() {
        // The reset runs before release so the state returns to Idle and listeners learn of lost
        // readiness first.
        resetPlayer();
        mediaPlayer.release();
    }

    public void pause() {
        this.pauseOrStop(true);
    }

    public interface ErrorHost {
    }

    /**
     * Invalid ends all transitions, as setState ignores any change once in it.
     */
    public enum PlayerState {
        Invalid,
        Idle,
        Initialized,
        Preparing,
        Prepared,
        Error,
    }

    /**
     * The state changes before the player reset, so leaving Prepared reports lost readiness, which
     * pauses through the wrapped listener while the player still holds its media.
     */
    public void resetPlayer() {
        setState(PlayerState.Idle);
        this.mediaPlayer.reset();
    }

    public interface PlayerDelegate {
    }

    public interface PlaybackCallbacks {

    }

    public interface PlayingListener {
        void onPlayingChanged(boolean playing);
    }

    public interface PlayingOwner {
    }

    /**
     * Start and pause are ignored unless ready, and the queries return 0 or false until the state
     * is Prepared.
     */
    public class PlayerControls implements MediaController.MediaPlayerControl {

        @Override
        public void start() {
            if (!isReadyToPlay()) {
                return;
            }
            mediaPlayer.start();
            updatePlaying(true);
        }

        @Override
        public void pause() {
            if (!isReadyToPlay()) {
                return;
            }
            pauseOrStop(true);
        }

        @Override
        public int getDuration() {
            if (!isPrepared()) {
                return 0;
            }
            return mediaPlayer.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            if (!isPrepared()) {
                return 0;
            }
            // While a seek is pending, its target is reported so the position stays at the
            // requested point until the seek completes.
            int position = seekPosition;
            return (position != Integer.MAX_VALUE) ? position : mediaPlayer.getCurrentPosition();
        }

        @Override
        public void seekTo(int position) {
            if (!isPrepared()) {
                return;
            }
            seekPosition = position;
            mediaPlayer.seekTo(position);
        }

        @Override
        public boolean isPlaying() {
            if (!isPrepared()) {
                return false;
            }
            return mediaPlayer.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            return bufferPercentage;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return 0;
        }

    }

    public class PlayerListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

        /**
         * Set on every error, including errors while Invalid that are otherwise ignored.
         */
        public boolean errorOccurred;

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercentage = percent;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Completion clears the buffer figure, marks completion and stops play-time tracking
            // before the optional completion listener runs.
            bufferPercentage = 0;
            completed = true;
            updatePlaying(false);
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Only a Preparing player moves to Prepared, so a prepared callback after a reset is
            // ignored.
            if (state == PlayerState.Preparing) {
                setState(PlayerState.Prepared);
            }
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // Clears the pending seek; if playback was active the player is started again after
            // the seek.
            seekPosition = Integer.MAX_VALUE;
            if (playing) {
                mp.start();
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, final int what, final int extra) {
            boolean handled = true;
            this.errorOccurred = true;
            if (state == PlayerState.Invalid) {
                return false;
            }
            // The task re-runs this handler with the same arguments, and the recovery hook
            // receives it wrapped in a GuardedRunnable.
            PlayerTask task = new PlayerTask() {
                @Override
                public void run() {
                    onError(mp, what, extra);
                }
            };

            // Try the recovery hook once first, then fall back to plain retries.
            PlaybackController controller = (PlaybackController) delegate;
            ErrorRecovery recovery = controller.settings.errorRecovery;
            // The recovery hook is tried only while retryCount is 0; if it accepts, the player is
            // reset and the error counts as handled without reloading. When a hook exists the
            // limit grows by one because that attempt used a count: with maxRetries 2 and a hook,
            // the first error goes to the hook, the next two reload the source, and the fourth
            // ends in Error.
            recover:
            {
                if (recovery != null) {
                    int retryCount = controller.retryCount;
                    if (retryCount == 0) {
                        controller.retryCount = retryCount + 1;
                        if (recovery.recover(controller.new GuardedRunnable(task))) {
                            controller.player.reset();
                            break recover;
                        }
                    }
                }
                int maxRetries = controller.maxRetries + (recovery != null ? 1 : 0);
                int retryCount = controller.retryCount;
                if (retryCount < maxRetries) {
                    controller.retryCount = retryCount + 1;
                    controller.player.reset();
                    if (!controller.loadSource(false)) {
                        handled = false;
                    }
                } else {
                    handled = false;
                }
            }
            // An unhandled error moves to Error, which asks the error host to show it.
            if (!handled) {
                setState(PlayerState.Error);
            }
            return handled;
        }

        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            // Buffering start and end toggle the overlay of playbackCallbacks, which must be a
            // VideoControllerView; other codes, or no callbacks, return false.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (playbackCallbacks == null) {
                        return false;
                    }
                {
                    ((VideoControllerView) playbackCallbacks).bufferingOverlay.setBuffering(true);
                }
                return true;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (playbackCallbacks == null) {
                        return false;
                    }
                {
                    ((VideoControllerView) playbackCallbacks).bufferingOverlay.setBuffering(false);
                }
                return true;

            }
            return false;

        }

    }

    public abstract static class PlayerTask implements Runnable {}

}
