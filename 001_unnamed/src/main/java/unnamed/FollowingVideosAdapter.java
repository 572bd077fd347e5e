package unnamed;

import com.opera.android.startpage.layout.feed_specific.StartPageRecyclerView;

/**
 * Builds the list of videos from the followed publishers for a recycler view.
 */
public class FollowingVideosAdapter {
    public final FeedManager feedManager;
    public final NavigationListener navigator;
    public final VideoFragmentController player;

    public FollowingVideosAdapter(FeedManager feedManager, NavigationListener navigator, VideoFragmentController player) {
        this.feedManager = feedManager;
        this.navigator = navigator;
        this.player = player;
    }

    public VideoListController build(StartPageRecyclerView recyclerView) {
        VideoListController controller = new VideoListController(feedManager, navigator, player);
        controller.setRecyclerView(recyclerView);
        controller.load();
        return controller;
    }
}
