/*
 * Static lifecycle hooks for a tabs presenter. Every hook does nothing except the two that take a
 * callback: those report success with true at once and accept a null callback.
 */
package unnamed;

@SuppressWarnings("unused")
public final class TaskLifecycle {

    public static void onRestart(final TabsPresenter tabsPresenter) {
    }

    public static void onCreate(final TabsPresenter tabsPresenter) {
    }

    /**
     * Takes a raw OnResultCallback, unlike refresh, so the true passed to it is not type-checked.
     */
    public static void onCreate(final TabsPresenter tabsPresenter, final OnResultCallback callback) {
        if (callback != null) {
            callback.onResult(true);
        }
    }

    public static void onStart(final TabsPresenter tabsPresenter) {
    }

    public static void onShown(final TabsPresenter tabsPresenter) {
    }

    public static void onHidden(final TabsPresenter tabsPresenter) {
    }

    /**
     * Reports at once that the refresh went well; a null callback is allowed.
     */
    public static void refresh(final TabsPresenter tabsPresenter, final OnResultCallback<Boolean> callback) {
        if (callback != null) {
            callback.onResult(true);
        }
    }

    public static void onResume(final TabsPresenter tabsPresenter) {
    }

    public static void onPause(final TabsPresenter tabsPresenter) {
    }

    public static void onStop(final TabsPresenter tabsPresenter) {
    }

    public static void onDestroy(final TabsPresenter tabsPresenter) {
    }
}
