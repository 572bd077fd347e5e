package unnamed;

/**
 * Watches the ad views of a page: told when a view is seen or hidden, when its first child is
 * seen and its last one hidden, when it is shown and when it is removed.
 */
public interface AdRequestFactory {

    default void onVisible(ViewController view) {
    }

    default void onHidden(ViewController view) {
    }

    default void onFirstVisible(ViewController view) {
    }

    default void onLastHidden(ViewController view) {
    }

    default void onShown(ViewController view) {
    }

    default void onRemoved(ViewController view) {
    }

    /**
     * An ad shown on no particular page; it takes no notice of its views.
     */
    class Empty implements AdRequestFactory {
    }
}
