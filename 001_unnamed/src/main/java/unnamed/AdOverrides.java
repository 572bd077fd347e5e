package unnamed;

/**
 * Overrides of the ad config for testing builds; all off by default.
 */
public class AdOverrides {
    public static final AdOverrides instance = new AdOverrides();

    public boolean replaceAdMobKeys;
}
