package unnamed;

/**
 * Where the user started playing a free music song, for the playback statistics.
 */
public enum PlaybackState {
    DOWNLOADS,
    FREE_MUSIC,
    TOAST
}
