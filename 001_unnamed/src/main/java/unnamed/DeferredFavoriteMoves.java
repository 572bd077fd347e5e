package unnamed;

public final class DeferredFavoriteMoves {
    public static boolean isFeatureEnabled() {
        // True while sync is active.
        return AppServices.getPushStore().isSyncActive();
    }
}
