package unnamed;

import android.media.MediaPlayer;

/**
 * Holds one platform MediaPlayer and the state it is in, so that callers only make the calls
 * that state allows.
 */
public class MediaPlayerWrapper {
    public enum State {
        Invalid, Idle, Initialized, Preparing, Prepared, Started, Paused, Completed, Error
    }

    public interface PlayerStateListener {
        default void onStateChanged(State state) {
        }
    }

    public interface PlayerErrorListener {
        default void onPlayerError(int what, int extra) {
        }
    }

    public interface PlayerSource {
        MediaPlayer createPlayer();
    }

    public static class ErrorTracker {
        public boolean hasError;
    }

    public final PlayerStateListener stateListener;
    public final PlayerErrorListener errorListener;
    public final MediaPlayer mediaPlayer;
    public final ErrorTracker errorTracker = new ErrorTracker();
    public State state = State.Idle;
    public boolean active;
    public int startPosition;

    public MediaPlayerWrapper(PlayerStateListener stateListener, PlayerErrorListener errorListener,
            PlayerSource playerSource) {
        this.stateListener = stateListener;
        this.errorListener = errorListener;
        this.mediaPlayer = playerSource != null ? playerSource.createPlayer() : new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            setState(State.Prepared);
            if (startPosition > 0) {
                startAt(startPosition);
            }
            if (active) {
                mediaPlayer.start();
                setState(State.Started);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> setState(State.Completed));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            errorTracker.hasError = true;
            setState(State.Error);
            if (errorListener != null) {
                errorListener.onPlayerError(what, extra);
            }
            return true;
        });
    }

    public void setState(State state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    public void reset() {
        if (state == State.Invalid) {
            return;
        }
        mediaPlayer.reset();
        setState(State.Idle);
    }

    /** Starts preparing asynchronously; false when the player cannot prepare in its state. */
    public boolean prepare() {
        if (state != State.Initialized) {
            return false;
        }
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            handleError();
            return false;
        }
        setState(State.Preparing);
        return true;
    }

    public void handleError() {
        errorTracker.hasError = true;
        mediaPlayer.reset();
        setState(State.Idle);
        if (errorListener != null) {
            errorListener.onPlayerError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setActive(boolean active) {
        if (this.active == active) {
            return;
        }
        this.active = active;
        if (active) {
            if (state == State.Prepared || state == State.Paused || state == State.Completed) {
                mediaPlayer.start();
                setState(State.Started);
            }
        } else if (state == State.Started) {
            mediaPlayer.pause();
            setState(State.Paused);
        }
    }

    /** Seeks now when the player is prepared, else keeps the position for when it is. */
    public void startAt(int position) {
        startPosition = position;
        if (state == State.Prepared || state == State.Started || state == State.Paused
                || state == State.Completed) {
            mediaPlayer.seekTo(position);
            startPosition = 0;
        }
    }
}
