package unnamed;

/**
 * The scheme of the app's own deep links, as createDeeplinkHandler in AppUtils checks it.
 */
public final class DeepLinkScheme {
    public static final String SCHEME = "opera-mini";

    private DeepLinkScheme() {
    }

    /**
     * Compared exactly, so a null scheme never matches.
     */
    public static boolean matches(String scheme) {
        return SCHEME.equals(scheme);
    }
}
