package unnamed;

/**
 * The ads of one feed view: the inserter that puts ads into a copy of the view's items.
 */
public class AdSession {
    public final NewsFeedView view;
    public final FeedAdInserter inserter;

    public AdSession(NewsFeedView view, FeedAdInserter inserter) {
        this.view = view;
        this.inserter = inserter;
    }
}
