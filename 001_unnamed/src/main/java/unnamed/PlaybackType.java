package unnamed;

/**
 * Whether a playback reads a finished download (STANDARD) or a stream.
 */
public enum PlaybackType {
    STANDARD,
    STREAM
}
