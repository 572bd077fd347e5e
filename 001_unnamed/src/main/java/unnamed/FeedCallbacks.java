package unnamed;

/**
 * Told when a feed page comes on screen and when it leaves it.
 */
public interface FeedCallbacks {
    void onShown();

    void onHidden();
}
