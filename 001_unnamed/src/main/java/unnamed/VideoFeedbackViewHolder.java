/*
 * Binds a video feed card that has a share button and a dark-themed like/dislike reaction bar.
 * Tapping the video container starts the video unless its controller already reports playing. bind
 * links the share button to whatever item is bound.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentManager;
import com.opera.mini.nativc.R;

public class VideoFeedbackViewHolder extends VideoCardViewHolder {

    public final View shareButton;

    public VideoFeedbackViewHolder(
            View itemView,
            VideoPlayerRegistry videoManager,
            FragmentManager fragmentStack,
            VideoFragmentController.StateListener stateListener,
            ClickHandler contextMenuHelper) {
        super(itemView, stateListener, videoManager, contextMenuHelper, true, true, false, false, true);
        // The video container needs the fragment manager before it can host a player fragment.
        videoContainer.setFragmentManager(fragmentStack);

        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick2();
            }
        });
        shareButton = itemView.findViewById(R.id.share_video);

        reactionBar = new PositiveFeedbackView((ViewGroup) itemView.findViewById(R.id.likes),
                (TextView) itemView.findViewById(R.id.dislikes), itemView.findViewById(R.id.neg_feedback));
        reactionBar.darkTheme = true;
        // The count text inside the likes group is recolored to the default feedback icon color.
        TextView likesText = itemView.findViewById(R.id.likes).findViewById(com.leanplum.fcm.R.id.text);
        likesText.setTextColor(ContextCompat.getColor(itemView.getContext(),
                R.color.news_feedback_icon_default_color));

    }

    @Override
    public void onClick2() {
        // The bound item must be a NewsVideoItem; a tap on a playing video is ignored.
        if (((NewsVideoItem) item).mediaController.playing)
            return;
        ((NewsVideoItem) item).startVideo(true);
    }

    @Override
    public void bind(FeedListItem listItem) {
        super.bind(listItem);
        // Runs after super.bind so the share button targets the newly bound item, which must be a
        // FeedbackItem.
        AppUtils2.bindClickListener(shareButton, (FeedbackItem) item);
    }
}
