package unnamed;

/**
 * The looks the ad SDK can draw its cards in; the browser sets its own.
 */
public enum AdStyle {
    OPERA_MINI_STYLE
}
