package unnamed;

/**
 * Owns a player's playback: the host whose view shows it and the tracker of its play time.
 */
public class PlaybackStateHandler implements ControlsListener.PlayingOwner {
    public final Host host;
    public final PlayTimeTracker playTimeTracker;

    public PlaybackStateHandler(Host host, PlayTimeTracker playTimeTracker) {
        this.host = host;
        this.playTimeTracker = playTimeTracker;
    }

    public static class Host {
        public final MediaPlayerView playerView;

        public Host(MediaPlayerView playerView) {
            this.playerView = playerView;
        }
    }
}
