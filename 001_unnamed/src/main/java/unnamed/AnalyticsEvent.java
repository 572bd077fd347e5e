package unnamed;

/**
 * Where the user is with the choice of the UI language; stored by ordinal in the localize
 * preferences ("language_choice_state").
 */
public enum AnalyticsEvent {
    NOT_SHOWN,
    IN_PROGRESS,
    COMPLETED,
    FORCE_SHOW
}
