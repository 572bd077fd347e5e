package unnamed;

/**
 * What the user did on the first-run ad blocking screen.
 */
public enum AdBlockOnboardingAction {
    ACCEPTED,
    SKIPPED,
    DISMISSED
}
