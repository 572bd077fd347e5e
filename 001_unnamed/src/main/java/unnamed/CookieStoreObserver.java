package unnamed;

/**
 * Remembers whether the default cookie set has been restored from the stored ones.
 */
public final class CookieStoreObserver {
    public static volatile boolean defaultStoreLoaded;

    private CookieStoreObserver() {
    }

    public static void onStoreLoaded(boolean defaultStore) {
        if (defaultStore) {
            defaultStoreLoaded = true;
        }
    }
}
