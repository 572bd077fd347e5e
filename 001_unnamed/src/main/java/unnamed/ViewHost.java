package unnamed;

/**
 * Shows the feed view that its provider currently offers and rebuilds it when asked to.
 */
public interface ViewHost {

    interface Provider {
        NewsFeedView createCurrent();

        boolean isAvailable();

        void attach(ViewHost host);

        void dispose();
    }

    void refresh();
}
