package unnamed;

import java.util.Collection;

/**
 * The news category the user is on, its locale, and which category ids each backend serves.
 */
public class CategorySelection {
    public final FeedId category;
    public final String currentId;
    public final Collection<String> discoverIds;
    public final Collection<String> newsFeedIds;
    /** The record the settings report keeps for the selection (field 23). */
    public TabInfo tabInfo;

    public CategorySelection(FeedId category, String currentId, Collection<String> discoverIds,
            Collection<String> newsFeedIds) {
        this.category = category;
        this.currentId = currentId;
        this.discoverIds = discoverIds;
        this.newsFeedIds = newsFeedIds;
    }

    public CategorySelection(CategorySelection other) {
        this(other.category, other.currentId, other.discoverIds, other.newsFeedIds);
    }
}
