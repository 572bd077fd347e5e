package unnamed;

/**
 * Forwards the play time of a download's playback to a reporter.
 */
public class PlayTimeListener extends PlayTimeCallback {
    public final PlayerFragment.Handle handle;
    public final PlayTimeCallback reporter;

    public PlayTimeListener(PlayerFragment.Handle handle, PlayTimeCallback reporter) {
        this.handle = handle;
        this.reporter = reporter;
    }

    @Override
    public void onPlayTime(MediaTypeMap.MediaType type, long duration) {
        reporter.onPlayTime(type, duration);
    }
}
