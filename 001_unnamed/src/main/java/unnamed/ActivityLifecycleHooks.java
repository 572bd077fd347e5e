/*
 * Static hooks that take a lifecycle listener when an activity starts or stops; both bodies are
 * empty.
 */
package unnamed;

public final class ActivityLifecycleHooks {
    public static void onActivityStarted(ActivityLifecycleMonitor.LifecycleListener listener) {
    }

    public static void onActivityStopped(ActivityLifecycleMonitor.LifecycleListener listener) {
    }
}
