package unnamed;

/**
 * Builds the feed view that a host shows for one state.
 */
public interface DelegateProvider {
    NewsFeedView get();
}
