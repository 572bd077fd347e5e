package unnamed;

import java.util.List;

/**
 * Dismisses the article the user is not interested in and records the chosen reasons.
 */
public final class LikeOptionCallback implements ItemPickerPopup.ResultCallback {
    public final FeedManager owner;
    public final NewsFeedItem item;

    public LikeOptionCallback(FeedManager owner, NewsFeedItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onResult(List<FeedbackEntry> list) {
        owner.onArticleDismissed(item, list, false, true);
    }
}
