package unnamed;

/**
 * Where a played media file comes from, as the media player stats report it.
 */
public enum PlaybackSource {
    UNKNOWN,
    STREAMED,
    DOWNLOADED
}
