package unnamed;

/**
 * Whether an interstitial may be shown now, only later (a limit is reached) or not at all.
 */
public enum AdAvailability {
    AVAILABLE,
    TEMPORARY_BLOCKED,
    UNAVAILABLE
}
