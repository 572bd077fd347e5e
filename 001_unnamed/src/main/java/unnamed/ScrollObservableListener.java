package unnamed;

/**
 * Hears a scrolling view (a ScrollObservable) move. Each callback does nothing unless overridden.
 */
public interface ScrollObservableListener {
    /**
     * The view's scroll position moved from (oldX, oldY) to (x, y).
     */
    default void onParentScrolled(int x, int y, int oldX, int oldY) {
    }

    default void onScrolled(int scrollY) {
    }

    default void onScrollStateChanged(int state) {
    }

    default void onFling(int velocityY) {
    }
}
