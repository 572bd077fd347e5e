package unnamed;

/**
 * Options handed to NewsVideoContainerView.play; the container reads none of them, and no caller shows their fields.
 */
public class PlaybackOptions {
}
