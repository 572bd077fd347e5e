package unnamed;

/**
 * Shared listener handling for switches whose state never changes: there is nothing to report,
 * so no listener is kept.
 */
public final class FeatureSwitchDefaults {
    public static void addListener(FeatureSwitch featureSwitch, FeatureSwitch.Listener listener) {
    }
}
