/*
 * Holds only a static update hook that ignores its listener, flag and set arguments.
 */
package unnamed;

import java.util.Set;

public final class SettingsUpdater
{
    // Intentionally does nothing.
    public static void update(final ItemTracker.Listener listener, final boolean enabled, final Set set) {
    }
}
