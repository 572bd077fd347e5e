package unnamed;

/**
 * Passes the play time of a player on as a duration of audio or video.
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
        listener.reportDuration(type == MediaTypeMap.MediaType.AUDIO
                ? PlaybackStats.Kind.AUDIO : PlaybackStats.Kind.VIDEO, duration);
    }
}
