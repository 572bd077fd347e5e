package unnamed;

/**
<<<<<<< HEAD
 * What the user did with the first-run ad blocking screen.
=======
 * What the user did on the first-run ad blocking screen.
>>>>>>> start-core
 */
public enum AdBlockOnboardingAction {
    ACCEPTED,
    SKIPPED,
    DISMISSED
}
