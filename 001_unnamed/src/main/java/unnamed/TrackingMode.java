package unnamed;

/**
 * How the tracking runs: forced by the settings, consumed, or by default.
 */
public enum TrackingMode {
    DEFAULT,
    CONSUMED,
    FORCED
}
