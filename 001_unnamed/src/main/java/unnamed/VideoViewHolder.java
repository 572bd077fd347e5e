/*
 * Holds a video card's title, share button and like/dislike controls. The constructor finds the
 * views and builds a LikeFeedbackItem over them. onBind sets the title, wires up the share click
 * and binds the feedback controller to the item; onUnbind unbinds only the controller. The bound
 * item must be a TypedItemView, or the cast fails.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leanplum.fcm.R;

public class VideoViewHolder extends SectionItemViewHolder {

    public final PositiveFeedbackView feedbackController;
    public TextView titleView;
    public View shareView;

    public VideoViewHolder(View view) {
        super(view);
        // The title id comes from the imported R class, while the other views use
        // com.opera.mini.nativc.R.
        titleView = view.findViewById(R.id.title);
        shareView = view.findViewById(com.opera.mini.nativc.R.id.share_video);
        feedbackController = new LikeFeedbackItem((ViewGroup) view.findViewById(com.opera.mini.nativc.R.id.likes),
                (TextView) view.findViewById(com.opera.mini.nativc.R.id.dislikes),
                view.findViewById(com.opera.mini.nativc.R.id.neg_feedback), true);
    }

    @Override
    public void onBind(ListItem item) {
        super.onBind(item);
        // The cast must succeed before any view is updated, so a wrong item type throws before
        // anything changes.
        FeedbackItem feedItem = (TypedItemView) item;
        titleView.setText(feedItem.getTitle());
        AppUtils2.bindClickListener(shareView, feedItem);
        feedbackController.bindItem(feedItem);
    }

    @Override
    public void onUnbind() {
        feedbackController.unbind();
    }

    @Override
    public void onBoundsChanged(int left, int top, int right, int bottom) {
    }

}
