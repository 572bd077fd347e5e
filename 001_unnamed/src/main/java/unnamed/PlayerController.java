package unnamed;

import android.os.SystemClock;

/**
 * Times the playback of a player and hands each played stretch to the state's listener.
 */
public class PlayerController {
    public static class State {
        public PlayTimeCallback playTimeListener;
    }

    public final State state = new State();
    public long playStartedAt = -1;

    public void onPlayStarted() {
        if (playStartedAt < 0) {
            playStartedAt = SystemClock.elapsedRealtime();
        }
    }

    /** Ends the running stretch, if any, and reports it for the given type. */
    public void onPlayStopped(MediaTypeMap.MediaType mediaType) {
        if (playStartedAt < 0) {
            return;
        }
        long time = SystemClock.elapsedRealtime() - playStartedAt;
        playStartedAt = -1;
        if (state.playTimeListener != null) {
            state.playTimeListener.onPlayTime(mediaType, time);
        }
    }
}
