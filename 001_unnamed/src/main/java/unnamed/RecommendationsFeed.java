package unnamed;

import java.util.List;

/**
 * The item list of a recommendations section. insertItems puts items at the top, addItems at
 * the end; both answer false when the items were not taken.
 */
public interface RecommendationsFeed extends FeedComponent {
    void clear();

    void start(boolean loading);

    void stop();

    boolean insertItems(List<Object> items);

    boolean addItems(List<Object> items);

    void onInitialLoadFinished(boolean success);

    void onRefreshFinished(boolean success);
}
