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

    /**
     * Answers whether the part may be closed now; true unless overridden.
     */
    default void canClose(ResultCallback9<Boolean> callback) {
        if (callback != null) {
            callback.onResult(true);
        }
    }
}
