package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.opera.android.recommendations.views.NewsVideoContainerView;
import com.opera.mini.nativc.R;

/**
 * A video row of the video theater list: the video, which a tap plays here with the theater's
 * player, and its title.
 */
public class TheaterVideoViewHolder extends ViewHolder2 {
    public final ActionHandler actionHandler;
    public final FragmentManager fragmentManager;
    public final VideoFragmentController.StateListener stateListener;
    public final NewsLoadListener loadListener;
    public final TextView titleView;
    public final NewsVideoContainerView videoContainer;

    public TheaterVideoViewHolder(View view, ActionHandler actionHandler, FragmentManager fragmentManager,
                                  VideoFragmentController.StateListener stateListener, NewsLoadListener loadListener) {
        super(view);
        this.actionHandler = actionHandler;
        this.fragmentManager = fragmentManager;
        this.stateListener = stateListener;
        this.loadListener = loadListener;
        this.titleView = (TextView) view.findViewById(R.id.headerTextView);
        this.videoContainer = view.findViewById(R.id.video_container);
    }

    @Override
    public void onBind(ListItem item) {
        super.onBind(item);
        titleView.setText(((VideoItem) item).article.key);
        final TheaterVideoItem video = (TheaterVideoItem) item;
        videoContainer.setFragmentManager(fragmentManager);
        videoContainer.setOnClickListener(v -> videoContainer.play(video.player, video.article.videoUrl,
                video.player.getSavedPosition(video.article.videoUrl), stateListener, new PlaybackOptions()));
    }
}
