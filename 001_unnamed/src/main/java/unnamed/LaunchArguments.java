/*
 * Accepts a name, values and flags but stores none of them.
 */
package unnamed;

public final class LaunchArguments {
    public LaunchArguments(String name, String[] values, int flags) {
    }
}
