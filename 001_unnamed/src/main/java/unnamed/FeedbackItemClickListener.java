package unnamed;

import android.view.View;

import com.opera.android.recommendations.feedback.InAppropriatePopup;
import com.opera.android.recommendations.feedback.NegativeFeedbackPopup;

import java.util.Collections;
import java.util.List;

/**
 * A click on a row of the negative feedback sheet: the sheet closes and, for an option with
 * reasons, the reasons sheet opens and reports the submitted reasons to the option.
 */
public class FeedbackItemClickListener implements View.OnClickListener {
    public final NegativeFeedbackPopup popup;
    public final NegativeFeedbackPopup.FeedbackItem item;

    public FeedbackItemClickListener(NegativeFeedbackPopup popup, NegativeFeedbackPopup.FeedbackItem item) {
        this.popup = popup;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
        if (item instanceof ItemPickerPopup) {
            final ItemPickerPopup picker = (ItemPickerPopup) item;
            List<FeedbackEntry> entries = picker.loadItems(picker.owner);
            if (entries == null) {
                entries = Collections.emptyList();
            }
            DeviceUtils.getSheetQueue(view.getContext()).enqueue(
                    InAppropriatePopup.createPopup(entries, picker::notifyResult, picker.titleRes));
        }
    }
}
