package unnamed;

/**
 * Lifecycle of a part of the start page: shown or hidden in its pager, started and stopped,
 * paused and resumed with the activity, and destroyed. Each hook does nothing unless overridden.
 */
public interface TabsPresenter {
    default void onShow() {
    }

    default void onHide() {
    }

    default void onStart() {
    }

    default void onStop() {
    }

    default void onPause() {
    }

    default void onResume() {
    }

    default void onDestroy() {
    }

    default void onAttach() {
    }

    default void onDetach() {
    }

    default void load() {
    }

    default void reload() {
    }

    default void destroy() {
    }

    /**
     * Reloads the part; the callback, if any, is told whether that went well: true at once unless
     * overridden.
     */
    default void refresh(OnResultCallback<Boolean> callback) {
        if (callback != null) {
            callback.onResult(true);
        }
    }
}
