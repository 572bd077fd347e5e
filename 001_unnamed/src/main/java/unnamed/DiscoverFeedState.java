/*
 * Holds one snapshot of a feed's categories: the displayed ones, the selected ones, and the
 * selected ones that also occur in the local collection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DiscoverFeedState {

    public final FeedId owner;
    public final FeedUpdateSource policy;
    public final Collection<CategoryItem> recipients;
    public final Collection<CategoryItem> selected;
    public final Collection<CategoryItem> matched;

    public DiscoverFeedState(
            FeedId owner,
            Collection<CategoryItem> displayed,
            Collection<CategoryItem> selected,
            Collection<CategoryItem> local,
            FeedUpdateSource policy) {
        this.owner = owner;
        this.recipients = displayed;
        // A null selection means every displayed category counts as selected, so matched is then
        // computed from displayed.
        this.selected = selected != null ? selected : displayed;
        // Keeps the order of the selected collection; a duplicate there is added twice if local
        // contains it.
        List<CategoryItem> newMatched = new ArrayList<>();
        for (CategoryItem category : this.selected) {
            if (local.contains(category)) {
                newMatched.add(category);
            }
        }
        this.matched = newMatched;
        this.policy = policy;
    }
}
