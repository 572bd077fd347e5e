package unnamed;

/**
 * The step of the file sharing welcome onboarding that a stats event reports. The code sets no
 * step yet, so there are no values.
 */
public enum WelcomeOnboardingData {
}
