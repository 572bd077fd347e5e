package unnamed;

/**
 * Receives how long media of one type was played.
 */
public abstract class PlaybackDurationReporter {
    public abstract void reportDuration(MediaTypeMap.MediaType type, long milliseconds);
}
