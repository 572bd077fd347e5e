package unnamed;

public final class FeatureFlags3 {
    public static boolean isFeatureEnabled() {
        // True while sync is active.
        return AppServices.getPushStore().isSyncActive();
    }
}
