package unnamed;

/**
 * A feed section that loads its own pages: started and stopped with the page, attached while
 * shown.
 */
public interface FeedSection {
    void loadMore(OnResultCallback<Boolean> callback);

    void refreshIfStaleAndStart();

    void stop();

    void attach();

    void detach();
}
