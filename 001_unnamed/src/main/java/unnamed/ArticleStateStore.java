package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The feed's two sets of articles whose state a card has stored.
 */
public class ArticleStateStore {
    public final Set<NewsFeedItem> primary = new HashSet<>();
    public final Set<NewsFeedItem> secondary = new HashSet<>();

    // Nothing says what sets the two apart: apply keeps the article in the given set.
    public void apply(Set<NewsFeedItem> target, NewsFeedItem item) {
        target.add(item);
    }
}
