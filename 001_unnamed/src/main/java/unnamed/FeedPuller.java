package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The load controller of a feed that takes ads: it tells its listeners when the feed's items change
 * or are dropped, so ad slots follow the feed.
 */
public class FeedPuller implements AdInsertionParams {
    public final List<PlaceholderListManager.Callback> listeners = new ArrayList<>();
    public final boolean aggressive;

    public FeedPuller(boolean aggressive) {
        this.aggressive = aggressive;
    }

    @Override
    public boolean isAggressive() {
        return aggressive;
    }

    public void notifyChanged() {
        for (PlaceholderListManager.Callback listener : new ArrayList<>(listeners)) {
            listener.onChanged();
        }
    }

    public void notifyRemoved(int count) {
        for (PlaceholderListManager.Callback listener : new ArrayList<>(listeners)) {
            listener.onRemoved(count);
        }
    }
}
