/*
 * Feed view holder that adds a feedback sub-view built around the neg_feedback child. Binding a
 * feed item forwards it to that sub-view, and recycling unbinds the holder before the sub-view.
 */
package unnamed;

import android.view.View;

import com.opera.mini.nativc.R;

public class NegativeFeedbackHolder extends BadgeViewHolder {

    public final PositiveFeedbackView negativeFeedback;

    public NegativeFeedbackHolder(View itemView, ViewBinding.ClickHandler listener) {
        super(itemView, listener, false);
        // The sub-view receives null for its first two arguments and only the found child view.
        negativeFeedback = new PositiveFeedbackView(null, null, itemView.findViewById(R.id.neg_feedback));
    }

    @Override
    public void bind(FeedListItem item) {
        super.bind(item);
        // Items bound here must be FeedbackItems; other item types throw ClassCastException.
        negativeFeedback.bindItem((FeedbackItem) item);
    }

    @Override
    public void bind(RecommendationItem item, int index, int count) {
        super.bind(item, index, count);
    }

    @Override
    public void recycle() {
        onUnbind();
        negativeFeedback.unbind();
    }
}
