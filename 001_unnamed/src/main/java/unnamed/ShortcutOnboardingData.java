package unnamed;

/**
 * What the user did with the file sharing shortcut onboarding, as reported to the stats.
 */
public enum ShortcutOnboardingData {
    SHOWN, ACCEPTED, DECLINED
}
