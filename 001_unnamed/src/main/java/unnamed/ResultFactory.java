package unnamed;

/**
 * Builds a feed view from a provider of results.
 */
public interface ResultFactory {
    NewsFeedView create(ResultProvider input);
}
