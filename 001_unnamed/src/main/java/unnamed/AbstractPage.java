package unnamed;

/**
 * A page of a feed list: one list item that is told when it is shown and hidden, and says whether
 * it can be refreshed and which feed it belongs to.
 */
public abstract class AbstractPage extends ListItem implements FeedCallbacks {
    public final boolean tracksVisibility;

    public AbstractPage(boolean tracksVisibility) {
        this.tracksVisibility = tracksVisibility;
    }

    public boolean isRefreshable() {
        return true;
    }

    public abstract int getFeedType();
}
