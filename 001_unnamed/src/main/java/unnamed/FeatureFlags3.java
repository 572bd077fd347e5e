package unnamed;

public final class FeatureFlags3 {
    public static boolean isFeatureEnabled() {
        // True when the push store reports it is enabled.
        return AppServices.getPushStore().isEnabled();
    }
}
