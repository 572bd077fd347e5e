package unnamed;

/**
 * What the audio player did, for the player statistics.
 */
public enum AudioPlayerState {
    SHOW
}
