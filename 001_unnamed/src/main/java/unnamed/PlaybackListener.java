package unnamed;

/**
 * Told when the player's play-when-ready flag or playback state (an ExoPlayer STATE_ value)
 * changes.
 */
public interface PlaybackListener {
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);
}
