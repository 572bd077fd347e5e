package unnamed;

/**
 * How far the user went in the free music onboarding dialog.
 */
public enum OnboardingStep {
    SHOWN,
    ACCEPTED,
    LATER
}
