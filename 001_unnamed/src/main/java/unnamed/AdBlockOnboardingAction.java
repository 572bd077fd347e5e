package unnamed;

/**
 * What the user did with the first-run ad blocking screen.
 */
public enum AdBlockOnboardingAction {
    ACCEPTED,
    SKIPPED,
    DISMISSED
}
