package unnamed;

/**
 * Passes the play time of a player on to a duration reporter.
 */
public class PlayDurationForwarder extends PlayTimeCallback {
    public final PlayerFragment.Handle target;
    public final PlaybackDurationReporter listener;

    public PlayDurationForwarder(PlayerFragment.Handle target, PlaybackDurationReporter listener) {
        this.target = target;
        this.listener = listener;
    }

    @Override
    public void onPlayTime(MediaTypeMap.MediaType type, long duration) {
        listener.reportDuration(type, duration);
    }
}
