package unnamed;

/**
 * The steps of a first run, from the intro to the home page, as the entry funnel records them.
 */
public enum EntryFunnelStep {
    INTRO,
    LANGUAGE,
    ONBOARDING,
    TERMS,
    HOME
}
