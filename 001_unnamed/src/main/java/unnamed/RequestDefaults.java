package unnamed;

/**
 * Default implementations of {@link BrowserTab2.PermissionCallback} methods.
 */

public final class RequestDefaults {
    @DefaultMethod
    public static void $default$cancel(BrowserTab2.PermissionCallback callback) {}

    @DefaultMethod
    public static void $default$disallow(BrowserTab2.PermissionCallback callback) {

    }
}
