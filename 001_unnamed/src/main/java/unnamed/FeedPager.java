package unnamed;

/**
 * Pages one feed request through its source; the loader that holds it adds what each page brings.
 */
public class FeedPager<T> {
    /**
     * Makes the view of a feed item, and tells whether an existing view can show another item.
     */
    public interface ItemCreator {
        ArticleListView createItem(Object item);

        boolean updateItem(ArticleListView view, Object item);
    }

    public final Object source;
    public final Object request;

    public FeedPager(Object source, Object request) {
        this.source = source;
        this.request = request;
    }
}
