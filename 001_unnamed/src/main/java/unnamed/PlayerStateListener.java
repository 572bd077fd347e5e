package unnamed;

/**
 * Told of each playback state change of a PageRenderer (the ExoPlayer STATE_* values).
 */
public interface PlayerStateListener {
    void onPlayerState(int state);
}
