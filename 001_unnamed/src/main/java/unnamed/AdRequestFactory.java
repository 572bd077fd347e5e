package unnamed;

import java.util.List;

/**
 * Watches the ad views of a page or feed: told when a view is seen or hidden, when its first child
 * is seen and its last one hidden, when it is shown, inserted and removed.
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

    default void onAdInserted(ViewController view) {
    }

    /**
     * An ad shown on no particular page; it takes no notice of its views.
     */
    class Empty implements AdRequestFactory {
    }

    /**
     * Passes every event on to each of its watchers, in order.
     */
    class Composite implements AdRequestFactory {
        public final List<AdRequestFactory> watchers;

        public Composite(List<AdRequestFactory> watchers) {
            this.watchers = watchers;
        }

        @Override
        public void onVisible(ViewController view) {
            for (AdRequestFactory watcher : watchers) {
                watcher.onVisible(view);
            }
        }

        @Override
        public void onHidden(ViewController view) {
            for (AdRequestFactory watcher : watchers) {
                watcher.onHidden(view);
            }
        }

        @Override
        public void onFirstVisible(ViewController view) {
            for (AdRequestFactory watcher : watchers) {
                watcher.onFirstVisible(view);
            }
        }

        @Override
        public void onLastHidden(ViewController view) {
            for (AdRequestFactory watcher : watchers) {
                watcher.onLastHidden(view);
            }
        }

        @Override
        public void onShown(ViewController view) {
            for (AdRequestFactory watcher : watchers) {
                watcher.onShown(view);
            }
        }

        @Override
        public void onRemoved(ViewController view) {
            for (AdRequestFactory watcher : watchers) {
                watcher.onRemoved(view);
            }
        }

        @Override
        public void onAdInserted(ViewController view) {
            for (AdRequestFactory watcher : watchers) {
                watcher.onAdInserted(view);
            }
        }
    }
}
