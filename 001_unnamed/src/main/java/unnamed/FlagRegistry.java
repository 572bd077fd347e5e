package unnamed;

/**
 * Finds the process's feature flags by name.
 */
public final class FlagRegistry {
    public static final FeatureFlags.Flag[] FLAGS = {
            FeatureFlags.CONNECTIVITY_CHECK,
            FeatureFlags.TESTING_ADS,
    };

    /**
     * The flag whose key is name, or null when there is none.
     */
    public static FeatureFlags.Flag find(String name) {
        for (FeatureFlags.Flag flag : FLAGS) {
            if (flag.key.equals(name)) {
                return flag;
            }
        }
        return null;
    }
}
