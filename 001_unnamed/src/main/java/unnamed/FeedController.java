/*
 * Connects one news tab's feed to a RecyclerView and to the objects that bind, track and play its
 * items. The constructor builds one click handler and one attach listener and shares them between
 * the primary and secondary view holder factories. A click is tracked, then bound, then passed to
 * any handler set through setClickHandler. createItemSource builds a NewsFeedController and
 * installs it on the item binder and scroll tracker, so these point at the newest source after
 * each call. Video playback is counted through acquireVideo and releaseVideo.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.util.ViewInfo;

public class FeedController implements FeedHost {

    public final NewsEventHub newsEventHub;
    public final ItemBinder itemBinder;
    public final ScrollPositionTracker scrollTracker;
    public final ViewTracker viewTracker;
    public final SettingsStore settings;
    public final ItemCallbacks itemCallbacks;
    public final ViewFactory viewFactory;
    public final VideoFragmentController videoController;
    public final AutoPlayController autoPlayController;
    public final FeedManager presenter;
    public final ArticleOpenListener listener;
    public final NewsTabFeedSpec account;
    public final ViewHolderFactory primaryAdapter;
    public final ViewHolderFactory secondaryAdapter;

    /**
     * Null until createItemSource runs; then it holds the new controller's relatedCache.
     */
    public TabsPresenter tabsPresenter;
    public ViewBinding.ClickHandler clickHandler;

    public FeedController(
            NewsEventHub newsEventHub,
            ItemBinder itemBinder,
            ScrollPositionTracker scrollTracker,
            ViewTracker viewTracker,
            SettingsStore settings,
            ItemCallbacks itemCallbacks,
            ViewFactory viewFactory,
            VideoFragmentController videoController,
            AutoPlayController autoPlayController,
            ArticleOpenListener listener,
            NewsTabFeedSpec account) {

        this.newsEventHub = newsEventHub;
        this.listener = listener;
        this.presenter = newsEventHub.getPresenter();
        this.account = account;
        this.itemBinder = itemBinder;
        this.scrollTracker = scrollTracker;
        this.viewTracker = viewTracker;
        this.settings = settings;
        this.itemCallbacks = itemCallbacks;
        this.viewFactory = viewFactory;

        // Order matters: the view is tracked before the item is bound, and the external handler
        // runs last.
        ViewBinding.ClickHandler handler1 = new ViewBinding.ClickHandler() {
            @Override
            public void onClick(RecyclerView view, ListItem item) {

                FeedController.this.viewTracker.track(view, item);

                ItemBinder binder = FeedController.this.itemBinder;
                binder.onBind(view, item);

                // Read at click time, so a handler set later still applies; null means no extra
                // handling.
                ViewBinding.ClickHandler delegate = FeedController.this.clickHandler;
                if (delegate != null) {
                    delegate.onClick(view, item);
                }
            }
        };

        // Forwards attach events for position tracking and does nothing when there is no scroll
        // tracker.
        VideoAttachListener attachListener = (view, item) -> {
            ScrollPositionTracker tracker = FeedController.this.scrollTracker;
            if (tracker != null) {
                tracker.trackItem(view, item);
            }
        };
        // Enabled tabs get NewsFeedAdapter and others LegacyNewsFeedAdapter; the secondary factory
        // below is the same type either way.
        if (account.isEnabled()) {
            primaryAdapter = new NewsFeedAdapter(handler1, attachListener);
        } else {
            primaryAdapter = new LegacyNewsFeedAdapter(handler1, attachListener);
        }

        this.videoController = videoController;
        this.autoPlayController = autoPlayController;

        secondaryAdapter = new NewsFeedViewHolderFactory(handler1, attachListener);
    }

    @Override
    public void attachRecyclerView(RecyclerView recyclerView) {
        // Sets the recycled pool to keep up to 15 spare item views and 10 each for card, row and
        // block holders.
        RecyclerView.RecycledViewPool pool = recyclerView.getRecycledViewPool();
        pool.setMaxRecycledViews(FeedItemHolder.VIEW_TYPE, 15);
        pool.setMaxRecycledViews(FeedCardHolder.VIEW_TYPE, 10);
        pool.setMaxRecycledViews(FeedRowHolder.VIEW_TYPE, 10);
        pool.setMaxRecycledViews(FeedBlockHolder.VIEW_TYPE, 10);
    }

    @Override
    public void setClickHandler(ViewBinding.ClickHandler handler) {
        clickHandler = handler;
    }

    @Override
    public ViewHolderFactory getPrimaryAdapter() {
        return primaryAdapter;
    }

    @Override
    public ViewHolderFactory getSecondaryAdapter() {
        return secondaryAdapter;
    }

    @Override
    public long getLastUpdate() {
        return presenter.getLastUpdate(account);
    }

    @Override
    public void releaseVideo() {
        // Count down in step with acquireVideo. Two acquires followed by two releases go 2, 1, 0,
        // and release runs at 0. A release from 0 goes to -1 and does not trigger release.
        VideoFragmentController controller = videoController;
        --controller.unusedCounter;
        if (controller.unusedCounter == 0) {
            controller.release();
        }
    }

    @Override
    public ViewInfo createTracker() {
        return new ViewInfo(newsEventHub, account);
    }

    @Override
    public boolean isVideoFeed() {
        // True for a tab that is not main and is a city tab or named "video"; the main tab is
        // never a video feed.
        NewsTab tab = account.category;
        return !tab.isMain() && (tab.isCity() || tab.tabName.equals("video"));
    }

    @Override
    public void refresh() {
        presenter.refresh(account);
    }

    @Override
    public boolean isEnabled() {
        return account.isEnabled();
    }

    @Override
    public void acquireVideo() {
        ++videoController.unusedCounter;
    }

    @Override
    public ItemSource createItemSource() {

        // The secondary factory is shared with this source, and each call builds a fresh
        // controller for the tab.
        NewsFeedController nfl = new NewsFeedController(
                secondaryAdapter,
                presenter,
                viewFactory,
                settings,
                itemCallbacks,
                videoController,
                autoPlayController,
                account.category.isMain(),
                listener,
                account.category
        );

        // Each call replaces the feed and listener registered by the previous call.
        itemBinder.feed = nfl;
        scrollTracker.listener = nfl;
        tabsPresenter = nfl.relatedCache;

        return nfl;
    }
}
