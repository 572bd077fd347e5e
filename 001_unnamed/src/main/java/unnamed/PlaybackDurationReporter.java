package unnamed;

/**
 * Receives how long media of one kind was played.
 */
public abstract class PlaybackDurationReporter {
    public abstract void reportDuration(PlaybackStats.Kind type, long milliseconds);
}
