package unnamed;

/**
 * A playback prepared for one media request, put on screen by start().
 */
public interface PlaybackHandle {
    boolean start();
}
