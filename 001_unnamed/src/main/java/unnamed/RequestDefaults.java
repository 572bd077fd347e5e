/*
 * Empty static bodies serving as default implementations of cancel and disallow in
 * ContentTab.PermissionCallback.
 */
package unnamed;

/**
 * Default implementations of {@link ContentTab.PermissionCallback} methods.
 */

public final class RequestDefaults {
    @DefaultMethod
    public static void $default$cancel(ContentTab.PermissionCallback callback) {}

    @DefaultMethod
    public static void $default$disallow(ContentTab.PermissionCallback callback) {

    }
}
