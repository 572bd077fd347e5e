/*
 * Like button in the feedback row. When videoDetail is set it uses the video-detail title, padding
 * and icon size; otherwise it uses the news title and the parent's padding and size. bind stores
 * the controller and item, refreshes the view and registers one event-bus subscriber, and unbind
 * unregisters it, so bind and unbind are meant to come in pairs. While registered, the subscriber
 * refreshes the view whenever a video fragment reports that it was detached.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.android.startpage.video.views.VideoFragment;
import com.opera.mini.nativc.R;

public class LikeFeedbackItem extends PositiveFeedbackView {
    public final boolean videoDetail;
    public AttachSubscriber subscriber;
    public LikeFeedbackItem(ViewGroup container, TextView title, View icon, boolean videoDetail) {
        super(container, title, icon);
        this.videoDetail = videoDetail;
    }
    @Override
    public int getTitleRes() {
        int title;
        if (this.videoDetail) {
            title = R.string.glyph_video_detail_feedback_like;
        }
        else {
            title = super.getTitleRes();
            title = R.string.glyph_news_feedback_like;
        }
        return title;
    }
    @Override
    public int getIconPadding(final Resources resources) {
        return this.videoDetail ? resources.getDimensionPixelSize(R.dimen.video_emotion_icon_padding) : super.getIconPadding(resources);
    }
    @Override
    public void bind(FeedbackController controller, FeedbackItem item) {
        this.controller = controller;
        this.item = item;
        this.refresh();
        // The null check stops repeated bind calls from registering a second subscriber. The first
        // subscriber stays registered until unbind.
        if (this.subscriber == null) {
            this.subscriber = new AttachSubscriber();
            EventBus.register(this.subscriber);
        }
    }
    @Override
    public int getIconSize(final Resources resources) {
        return this.videoDetail ? resources.getDimensionPixelSize(R.dimen.video_positive_feedback_icon_size) : super.getIconSize(resources);
    }
    @Override
    public ImageView.ScaleType getScaleType() {
        return ImageView.ScaleType.FIT_CENTER;
    }
    @Override
    public void unbind() {
        super.unbind();
        // Clearing the field lets a later bind register a fresh subscriber. A second unbind does
        // nothing here.
        if (this.subscriber != null) {
            EventBus.unregister(this.subscriber);
            this.subscriber = null;
        }
    }
    public final class AttachSubscriber {
        @Subscribe
        public void onAttachStateChanged(VideoFragment.OnAttachStateChangedEvent event) {
            // Only detach events trigger a refresh; attach events are ignored.
            if (!event.attached) {
                LikeFeedbackItem.this.refresh();
            }
        }
    }
}
