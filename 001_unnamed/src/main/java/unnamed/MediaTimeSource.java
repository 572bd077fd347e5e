package unnamed;

/**
 * A clock of media playback: the current position and the rate it advances at.
 */
public interface MediaTimeSource {
    long getPosition();

    ScaleFactor getPlaybackRate();

    /**
     * Sets the rate and returns the rate actually in effect.
     */
    ScaleFactor setPlaybackRate(ScaleFactor rate);
}
