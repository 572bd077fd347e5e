package unnamed;

/**
 * Loads the posts of one channel, reached as the session's list config. A null page asks for the
 * first page; results are handed to the callback.
 */
public interface ListConfig {
    void load(String key, boolean refresh, PagedResult page, Object extra, FeedRequester.ResultCallback callback);
}
