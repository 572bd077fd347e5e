package unnamed;

/**
 * Stands in for the Google Mobile Ads view's default settings that each banner view starts with.
 */
public final class AdConfigs {
    public static final AdConfigs DEFAULT = new AdConfigs();
}
