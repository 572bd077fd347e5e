package unnamed;

/**
 * Times each stretch of playback and reports it to the callback when the playback stops.
 */
public class PlayTimeTracker {
    public final PlayTimeCallback callback;
    public boolean playing;
    public long startTime;

    public PlayTimeTracker(PlayTimeCallback callback) {
        this.callback = callback;
    }

    public void reportPlayTime(MediaTypeMap.MediaType type, long duration) {
        callback.onPlayTime(type, duration);
    }
}
