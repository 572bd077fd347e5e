package unnamed;

import java.util.List;
import java.util.UUID;

/**
 * Takes the first items of a social feed page. Without local items the page shows an error card,
 * and the page listeners learn whether the load succeeded.
 */
public class FeedLoadListener implements ActionItemList.ResultCallback {
    public final SocialFeedPage page;

    public FeedLoadListener(SocialFeedPage page) {
        this.page = page;
    }

    @Override
    public void onItems(List<FlaggedValue<?>> items) {
        page.isLoading = false;
        page.getFeedModel().addAll(items);
        finish(true);
    }

    @Override
    public void onResult(int errorCode, String errorMessage) {
        page.isLoading = false;
        finish(false);
    }

    public final void finish(boolean success) {
        if (!page.getFeedModel().hasLocalItems()) {
            page.getFeedModel().addItem(new FlaggedValue<>(2, UUID.randomUUID().toString(), null));
        }
        for (ViewHolder.PageListener listener : page.pageListeners) {
            listener.onLoadFinished(page, success);
        }
    }
}
