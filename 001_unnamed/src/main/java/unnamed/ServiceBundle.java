/*
 * Holds a DualSelectionCallback, a FeedSource and a NewsFeedStore together as final fields that
 * the constructor sets once.
 */
package unnamed;

public class ServiceBundle {
    public final DualSelectionCallback api;
    public final FeedSource session;
    public final NewsFeedStore store;

    public ServiceBundle(DualSelectionCallback api, FeedSource session, NewsFeedStore store) {
        this.api = api;
        this.session = session;
        this.store = store;
    }
}
