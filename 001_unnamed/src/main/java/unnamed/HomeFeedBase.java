/*
 * Base for a home feed page that shows one post as an item and opens it in full-screen fragments.
 * The constructor wraps the post in an ItemModel whose flags record page events: 2 when shown, 4
 * when hidden after having been shown, and 0x00100000 after a share. openItem records the click
 * with the FeedManager. In portrait it then opens the more-videos page directly. In landscape it
 * opens the item first and, on the home page, chains the more-videos page through a factory
 * callback. Every fragment is shown by posting a ShowFragmentOperation to the EventBus.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.opera.android.ShowFragmentOperation;
import com.opera.mini.nativc.R;

import java.util.HashSet;
import java.util.Set;

public abstract class HomeFeedBase extends AbstractPage
        implements FeedCallbacks {
    public final ItemModel feedController;
    public final Post pageContext;
    public  AutoPlayScrollListener owner;
    public final Navigator navigator;
    public final FeedManager sessionManager;
    public final Set<CallbackRegistry.Callback<Article>> pendingCallbacks = new HashSet<>();
    public AspectVideoViewHolder presenter;
    public final VisibilityPercentRegistry listenerRegistry = new VisibilityPercentRegistry();
    public final ClipRecommendations stream = new ClipRecommendations(null);

    public HomeFeedBase(AutoPlayScrollListener notificationsManager, Post post, Navigator navigator, FeedManager articleSessionTracker) {
        super(true);
        this.owner = notificationsManager;
        this.sessionManager = articleSessionTracker;
        ChannelRepository syncTasks = sessionManager.syncTasks;
        this.navigator = navigator;
        pageContext = post;
        feedController = new ItemModel(0x00003001, post.id, post);
    }

    public void onHeaderClicked(View cell) {
        AppUtils2.shareToSystem(cell.getContext(), feedController, "home_main_feed");
        feedController.addFlag(0x00100000);
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public int getFeedType() {
        return 0;
    }

    public abstract String getTrackingSource();

    @Override
    public void onHidden() {
        // Flag 4 is only added once flag 2 is set, so hiding is recorded only for an item that has
        // been shown.
        if (feedController.hasFlag(2) && !feedController.hasFlag(4)) {
            feedController.addFlag(4);
        }
    }

    @Override
    public void onShown() {
        sessionManager.onPostVisible(pageContext);
        if (!feedController.hasFlag(2)) {
            feedController.addFlag(2);
        }
    }

    public void openItem(String actionTaken) {
        sessionManager.statsTracker.addClickEvent(pageContext);

        // A null or empty action is reported as "click".
        String cookie = TextUtils.isEmpty(actionTaken) ? "click" : actionTaken;
        sessionManager.onArticleTap(feedController, cookie, getTrackingSource());

        if (DeviceUtils.isPortrait()) {
            showMoreVideos();
        } else {
            // The cast needs this instance to be a HomeFeed, or a ClassCastException is thrown.
            // The related-card feed type maps to NEWS_DETAIL, and every other feed type maps to
            // NEWS_HOMEPAGE.
            CinemaPostsFragment.PageType pageType = ((HomeFeed)this).feedType.equals(HomeFeed.FeedType.NEWS_FEED_CLIP_POST_RELATED_CARD) ? CinemaPostsFragment.PageType.NEWS_DETAIL : CinemaPostsFragment.PageType.NEWS_HOMEPAGE;
            // On the home page the item is followed by the "more videos" page.
            FragmentFactoryCallback callback = null;
            // For NEWS_DETAIL the callback stays null, so only the item page opens.
            if (pageType == CinemaPostsFragment.PageType.NEWS_HOMEPAGE) callback = (factory) -> {
                factory.prepare();
                showMoreVideos();
            };
            ItemRequest request = new ItemRequest(feedController, callback);
            showFragment(FragmentFactories.Builder.build(request), true);
        }
    }

    public final void showMoreVideos() {
        // Chooses the page type with the same rule and cast as openItem.
        CinemaPostsFragment.PageType pageType = ((HomeFeed)this).feedType.equals(HomeFeed.FeedType.NEWS_FEED_CLIP_POST_RELATED_CARD) ? CinemaPostsFragment.PageType.NEWS_DETAIL : CinemaPostsFragment.PageType.NEWS_HOMEPAGE;
        showFragment(FragmentFactories.Builder.build(new CinemaPostsFragment(this, pageType, R.string.more_videos_action_bar_title)), true);
    }

    public void showFragment(BaseFragment fragment, boolean slide) {
        // The calls shown here always pass true, which adds the fragment with bottom-in and
        // bottom-out animations. The false branch sets flags to 4099 instead and sets no
        // animations.
        if (slide) {
            ShowFragmentOperation.Builder builder = ShowFragmentOperation.builderFor(fragment);
            builder.transition = ShowFragmentOperation.Transition.Add;
            builder.setAnimations(R.anim.fragment_bottom_in, R.anim.fragment_bottom_out);
            EventBus.post(builder.build());
        } else {
            ShowFragmentOperation.Builder builder = ShowFragmentOperation.builderFor(fragment);
            builder.transition = ShowFragmentOperation.Transition.Add;
            builder.flags = 4099;
            EventBus.post(builder.build());
        }
    }

    public VisibilityPercentRegistry getListenerRegistry() {
        // Returns the single registry created with this page, so every caller shares one instance.
        return listenerRegistry;
    }

    public void setPresenter(AspectVideoViewHolder presenter) {
        this.presenter = presenter;
    }
}
