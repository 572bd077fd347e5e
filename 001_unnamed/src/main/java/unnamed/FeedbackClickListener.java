package unnamed;

import android.view.View;

import com.opera.android.ShowFragmentOperation;
import com.opera.android.recommendations.feedback.NegativeFeedbackPopup;

import java.util.Collections;
import java.util.List;

/** Feedback button click listener. */
public class FeedbackClickListener implements View.OnClickListener {
    public final NegativeFeedbackPopup popup;
    public final NegativeFeedbackPopup.FeedbackItem callback;

    /**
     * Creates {@link FeedbackClickListener}.
     *
     * @param popup {@link NegativeFeedbackPopup} that is disabled and closed on click
     * @param callback provides the feedback items
     */
    public FeedbackClickListener(
            NegativeFeedbackPopup popup, NegativeFeedbackPopup.FeedbackItem callback) {
        this.popup = popup;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // The popup is disabled before the click is handled and closed at the end in both
        // branches.
        popup.setEnabled(false);
        // Assumes the callback is an ItemPickerPopup; any other option type throws
        // ClassCastException.
        ItemPickerPopup item = (ItemPickerPopup) callback;
        final List<FeedbackEntry> entries = item.loadItems(item.owner);
        ItemsListenerAdapter listener = new ItemsListenerAdapter(item);
        // Null or empty entries skip the fragment and report an empty list to the listener
        // immediately.
        if (entries == null || entries.isEmpty()) {
            listener.onItemsUpdated(Collections.<FeedbackEntry>emptyList());
        } else {
            int type = item.getTitle();
            FeedbackFragmentArgs fragment = new FeedbackFragmentArgs();
            fragment.entries = entries;
            fragment.listener = listener;
            fragment.type = type;
            ShowFragmentOperation.Builder builder = ShowFragmentOperation.builderFor(fragment);
            builder.transition = ShowFragmentOperation.Transition.Add;
            EventBus.post(builder.build());
        }

        popup.dismiss();
    }
}
