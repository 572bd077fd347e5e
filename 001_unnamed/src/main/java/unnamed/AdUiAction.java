package unnamed;

/**
 * What happened to an ad on screen.
 */
public enum AdUiAction {
    FILLED,
    IMPRESSION,
    CLICK
}
