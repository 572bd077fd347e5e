package unnamed;

/**
 * Told how long the player played media of a type, in milliseconds, when the playback ends.
 */
public abstract class PlayTimeCallback {
    public abstract void onPlayTime(MediaTypeMap.MediaType type, long duration);
}
