package unnamed;

/**
 * Gives the page lists of the start page: all news pages, and the top news pages alone.
 */
public interface NewsProvider {
    FeedView getNewsFeed();

    FeedView getTopNewsFeed();
}
