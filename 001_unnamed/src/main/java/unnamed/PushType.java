package unnamed;

/**
 * The kind of a push notification whose timing the push stats report.
 */
public enum PushType {
    NEWS,
    VIDEO,
    BREAKING
}
