/*
 * Builds the view holder for one start page tab from a navigation item. createPage inflates the
 * tab layout and wires swipe-to-refresh, the layout manager, padding chosen by clip name and a
 * scroll listener. It bundles these into a FeedPageHost. The first ClipMatcher that matches the
 * item then supplies the decorations, animator, scroll helper, layout id, view pool and feed
 * presenter. An adapter is created around that presenter, and everything is returned as a
 * StartPageViewHolder.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.custom_views.swipe_to_refresh.RefreshView;
import com.opera.android.startpage.layout.feed_specific.StartPageRecyclerView;
import com.opera.android.startpage.layout.page_layout.NewsCategoryLinearLayoutManager;
import com.opera.android.startpage.layout.page_layout.SwipeRefreshGestureHandler;
import com.opera.mini.nativc.R;

import java.util.List;

public class StartPageTabFactory implements ViewHolderProvider {

    public final List<ClipMatcher> providers;
    public final VideoFragmentController dataSource;
    public final PageTracker config;
    public final PageActions navigator;
    public final FavoriteDataSource settings;
    public final SheetFlowController tracker;
    /**
     * A NoOpStateListener given to every view holder this factory creates.
     */
    public final StateListener callback = new NoOpStateListener();

    public StartPageTabFactory(
            List<ClipMatcher> providers, VideoFragmentController dataSource,
            PageTracker configuration, PageActions navigator,
            StartPageModel pageSettings, FavoriteDataSource settings,
            SheetFlowController tracker) {
        this.providers = providers;
        this.dataSource = dataSource;
        this.config = configuration;
        this.navigator = navigator;
        this.settings = settings;
        this.tracker = tracker;
    }

    @Override
    public ViewHolder createPage(ViewGroup container, ClipData navItem, boolean isFirst, boolean selected) {
        String clipName = navItem.getId();
        // The bottom toast view is looked up only when the item asks for it; otherwise null is
        // passed on.
        boolean swipeable = navItem.isToastOnBottom();
        // The layout is inflated without attaching it to the container; FeedPageHost receives both
        // the container and the layout.
        View layout = BuilderUtil.inflateLayout(container, R.layout.start_page_tab, container, false);
        StartPageRecyclerView recyclerView = layout.findViewById(R.id.start_page_recycler_view);
        SwipeRefreshGestureHandler refreshGesture = layout.findViewById(R.id.swipe_refresh_gesture_handler);
        RefreshView refreshView = layout.findViewById(R.id.start_page_refresh_view);
        ViewGroup swipeUpToast = swipeable ? layout.findViewById(R.id.new_articles_toast_on_bottom) : null;
        ViewGroup scrollUpBtn = layout.findViewById(R.id.scroll_up_button_holder);
        NewsCategoryLinearLayoutManager layoutMgr = new NewsCategoryLinearLayoutManager(recyclerView.getContext());
        // The refresh controller receives the clip name and whether this is the first page, and it
        // handles the gesture handler's pull events.
        RefreshController refreshCoord = new RefreshController(clipName, refreshView, recyclerView, isFirst, config);
        refreshGesture.setListener(refreshCoord);
        refreshGesture.setScrollTarget(recyclerView);
        // Lets the layout manager recycle child views when they are detached.
        layoutMgr.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutMgr);
        recyclerView.addItemDecoration(new SeparatorItemDecoration());
        int topM = 0;
        int botM;
        Resources res = container.getResources();
        // Example: "topnews", "top_news" and "social_video" use the top-news margin both above and
        // below, while any other clip gets 0 above and the regular news margin below.
        switch (clipName) {
            case "topnews":
            case "top_news":
            case "social_video":
                topM = res.getDimensionPixelSize(R.dimen.top_news_article_margin);
                botM = topM;
                break;
            default:
                botM = res.getDimensionPixelSize(R.dimen.news_article_margin);
        }
        // Only "top_news" and "social_video" get the top-news side margin, so "topnews" uses
        // news_side_margin on the sides despite its top-news vertical margins.
        int lMargin = res.getDimensionPixelSize(
                "top_news".equals(clipName) || "social_video".equals(clipName)
                        ? R.dimen.top_news_side_margin : R.dimen.news_side_margin);
        // The same side margin is used on the left and on the right.
        recyclerView.setContentPadding(new Rect(lMargin, topM, lMargin, botM));
        ScrollTracker scrollVis = new ScrollTracker(recyclerView);
        ItemDecorationRegistry decorationLoader = new ItemDecorationRegistry();
        ScrollListener scrollListener = new ScrollListener();
        recyclerView.addOnScrollListener(scrollListener);
        FeedPageHost env = new FeedPageHost(container, layout,
                recyclerView, refreshCoord, layoutMgr,
                scrollVis, decorationLoader, scrollListener,
                new ViewportBinder(), new HeaderSizer(), swipeUpToast, scrollUpBtn,
                dataSource, new FeedAdapterFactory(),
                navigator, settings);
        TabComponents tabParts = null;
        // Provider order matters: only the first matching provider configures the tab, then the
        // loop breaks.
        for (ClipMatcher prov: providers) {
            if (prov.matches(navItem)) {
                prov.configureRecyclerView(env);
                RecyclerView.ItemDecoration dec = prov.createItemDecoration(env);
                if (dec != null) {
                    env.recyclerView.addItemDecoration(dec);
                }
                RecyclerView.ItemAnimator  dmover = prov.createItemAnimator(env);
                // The animator is set even when the provider returns null, which turns item
                // animations off in RecyclerView.
                env.recyclerView.setItemAnimator(dmover);
                ScrollHelper destJumper = prov.createScrollHelper(env);
                int layoutId = prov.getLayoutId();
                RecyclerView.RecycledViewPool headerView = prov.getRecycledViewPool();
                FeedItemBinder source = new FeedItemBinder(env, headerView, navItem.getId());
                NewsFeedView viewHolder = prov.createPresenter(navItem, source, env, layoutId);
                // TabComponents takes the provider's layout id as its mode.
                tabParts = new TabComponents(new TabInteractor(
                        env.decorationRegistry, destJumper, viewHolder.getController()),
                        prov.getTabTracker(), viewHolder, layoutId);
                break;
            }
        }
        // A navigation item that no provider matches is rejected with an IllegalArgumentException
        // that has no message.
        if (tabParts == null) {
            throw new IllegalArgumentException();
        }
        NewsFeedView prezenter = tabParts.presenter;
        // The binding context uses the interactor's presenter field.
        HolderBindingContext binder = new HolderBindingContext(new ItemCallbacks(), null, tabParts.interactor.presenter);
        CarouselAdapter adapter = new CarouselAdapter(prezenter, prezenter.getLeftAdapter(), binder);
        env.recyclerView.setAdapter(adapter);
        // Follows which of the page's items are in view.
        ItemAnimationAdapter visibility = new ItemAnimationAdapter(env.recyclerView, binder);
        visibility.setWrapped(prezenter);
        // The presenter gets the recycler view after its adapter is already set.
        prezenter.setRecyclerView(env.recyclerView);
        return new StartPageViewHolder(env, prezenter.getController(),
                callback, tabParts.tracker, tabParts.mode,
                selected, tracker, navItem);
    }

    /**
     * Carries one provider's results from the matching loop to the final assembly.
     */
    public static class TabComponents {

        public final NewsFeedView presenter;
        public final TabTracker tracker;
        public final TabInteractor interactor;
        public final int mode;

        public TabComponents(TabInteractor interact, TabTracker log,
                      NewsFeedView ft, int mode) {
            this.presenter = ft;
            this.tracker = log;
            this.interactor = interact;
            this.mode = mode;
        }
    }
}
