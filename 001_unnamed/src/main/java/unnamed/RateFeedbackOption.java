package unnamed;

/**
 * The areas a user can pick in the rate feedback form.
 */
public enum RateFeedbackOption {
    COMPATIBILITY,
    CRASHES,
    FEATURES,
    OTHER,
    SLOW,
    UI
}
