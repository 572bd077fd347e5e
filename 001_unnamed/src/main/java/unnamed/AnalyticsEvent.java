package unnamed;

/**
 * How far the user has come with choosing the app's language. It is stored by ordinal.
 */
public enum AnalyticsEvent {
    NOT_SHOWN,
    IN_PROGRESS,
    COMPLETED,
    FORCE_SHOW
}
