package unnamed;

/**
 * What a feed page tells the controller of its items: visibility, activation, page switches,
 * resets, detach, and an item that wants its related header.
 */
public interface FeedItemListener {
    void onDetach();

    void onVisibilityChanged(boolean visible);

    void onActiveChanged(boolean visible);

    void onPageChanged(boolean visible);

    void requestReset();

    void insertRelatedHeader(ListItem sourceItem);
}
