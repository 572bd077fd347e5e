package unnamed;

/**
 * The answers of an ads controller that keeps no per-placement settings.
 */
public final class AdsControllerDefaults {
    private AdsControllerDefaults() {
    }

    /**
     * No placement is enabled by tag.
     */
    public static boolean isEnabledFor(AdsController controller, String tag) {
        return false;
    }
}
