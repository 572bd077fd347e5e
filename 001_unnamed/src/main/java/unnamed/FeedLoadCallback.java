package unnamed;

import java.util.List;
import java.util.UUID;

/**
 * Puts a feed page's first load into its model: the loaded items replace the model's, and a
 * type-2 placeholder is added when no local items remain. The refresh view is hidden and pull
 * turned back on either way; the delegate, when given, hears the result after that.
 */
public class FeedLoadCallback implements ActionItemList.ResultCallback {
    public final BaseFeedPage fragment;
    public final ActionItemList.ResultCallback delegate;

    public FeedLoadCallback(BaseFeedPage fragment, ActionItemList.ResultCallback delegate) {
        this.fragment = fragment;
        this.delegate = delegate;
    }

    @Override
    public void onResult(int success, String message) {
        finishRefresh();
        ActionItemList model = fragment.getFeedModel();
        if (!model.hasLocalItems()) {
            model.clear();
        }
        addPlaceholderIfEmpty();
        if (delegate != null) {
            delegate.onResult(success, message);
        }
    }

    @Override
    public void onItems(List<FlaggedValue<?>> items) {
        finishRefresh();
        ActionItemList model = fragment.getFeedModel();
        model.clear();
        model.addAll(items);
        addPlaceholderIfEmpty();
        if (delegate != null) {
            delegate.onItems(items);
        }
    }

    public final void finishRefresh() {
        PullToRefreshController refreshHelper = fragment.refreshHelper;
        if (refreshHelper != null) {
            if (!refreshHelper.pullEnabled) {
                refreshHelper.setPullEnabled(true);
            }
            refreshHelper.hideRefreshView(false);
        }
    }

    public final void addPlaceholderIfEmpty() {
        ActionItemList model = fragment.getFeedModel();
        if (!model.hasLocalItems()) {
            model.addItem(new FlaggedValue<>(2, UUID.randomUUID().toString(), null));
        }
    }
}
