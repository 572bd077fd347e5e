package unnamed;

import com.opera.android.recommendations.feedback.NegativeFeedbackPopup;

import java.util.List;

/**
 * A negative feedback option that lets the user pick reasons for an article; the picked reasons
 * go to the callback.
 */
public abstract class ItemPickerPopup extends NegativeFeedbackPopup.FeedbackItem {
    public final NewsFeedItem owner;
    public final ResultCallback callback;

    public interface ResultCallback {
        void onResult(List<FeedbackEntry> entries);
    }

    public ItemPickerPopup(NewsFeedItem owner, int iconRes, int titleRes, int descriptionRes,
            ResultCallback callback) {
        super(iconRes, titleRes, descriptionRes);
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * The reasons offered for the article; null when there are none.
     */
    public abstract List<FeedbackEntry> loadItems(NewsFeedItem owner);

    public abstract int getMessageResId(NewsFeedItem owner);

    public void notifyResult(List<FeedbackEntry> entries) {
        callback.onResult(entries);
    }
}
