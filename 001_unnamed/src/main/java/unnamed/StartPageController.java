/*
 * Builds the start page and its tabs. The constructor inflates the layout and wires its ViewPager
 * into a NewsPagerController. That controller is fed by a NewsService, a tab factory, clip view
 * holders and page actions. The constructor also installs the supplied scroll tracker and
 * registers a dimmer handler on the main EventBus group. Every StartPageTab returns this
 * controller's single view, so all tabs share one pager; a tab holds only its news source,
 * category and start-selection flag. dispose tears the wiring down once, guarded by the disposed
 * flag.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.opera.android.Dimmer;
import com.opera.android.startpage.events.StartPageReloadButtonClickedEvent;
import com.opera.android.startpage_common.StartPageActivateEvent;
import com.opera.mini.nativc.R;

import java.util.Arrays;
import java.util.Collections;

public class StartPageController extends StartPageControllerBase {

    public class StartPageTab extends StartPageControllerBase.StartPageTab {
        /**
         * Explicit reference to the enclosing controller, reachable from code that only holds the
         * tab.
         */
        public final StartPageController controller = StartPageController.this;

        public FeedMode newsSource;

        public String newsCategory;

        public Parcelable savedState;

        public final boolean selectedOnStart;

        public StartPageTab(boolean selectedOnStart) {
            super();
            this.selectedOnStart = selectedOnStart;
        }

        @Override
        public View getView() {
            return StartPageController.this.view;
        }

        /**
         * createTabForUri calls this right after constructing a tab, with the values read from the
         * URI.
         */
        public void openNews(FeedMode newsSource, String newsCategory) {
            this.newsSource = newsSource;
            this.newsCategory = newsCategory;
            invalidate();
        }

        @Override
        public void detach() {
            super.detach();
        }

        @Override
        public void activate() {
            activated = true;
            pageController.onShow();
            EventBus.post(new StartPageActivateEvent());
            // Set after onShow and after the activation event is posted.
            pageController.pagerAdapter.secondaryPageFlag = selectedOnStart;
        }

        @Override
        public void deactivate() {
            // Only notifies the page currently shown; nothing happens when no page view exists.
            ViewHolder pageView = StartPageController.this.pageController.currentPageView();
            if (pageView != null) {
                 pageView.onHidden();
            }
        }

        @Override
        public String getUrl() {
            // The same fixed address for every tab, whatever its category.
            return "operaui://startpage";
        }

        @Override
        public boolean shouldShow() {
            return StartPageController.this.pageController.shouldShowPages();
        }

        @Override
        public void onStopClicked() {
        }

        @Override
        public void onReloadClicked() {
            ViewHolder pageView = StartPageController.this.pageController.currentPageView();
            if (pageView != null) {
                // The refresh result is ignored. The reload event below is posted even when no
                // page is shown.
                pageView.refresh(result -> { });
            }
            EventBus.post(new StartPageReloadButtonClickedEvent());
        }

        @Override
        public boolean isLocalPage() {
            return true;
        }

        @Override
        public void onSuspend() {
        }
    }

    public final NewsPagerController pageController;

    public final String speedDialHeading;

    public boolean activated;

    public boolean disposed;

    public final VideoFragmentController feedLoader;

    public final NavigationListener navigator;

    private final DimmerHandler dimmerHandler;

    public StartPageController(ActivityBase activity, ReorderableLayout reorderableLayout,
            NavigationListener eventListener,
            NewsCategoryView ca,
            DimmerRegistry memorySwitch, PageTracker tracker, StartPageModel startPage, FavoriteDataSource s, ScrollTracker scrollTracker,
            SheetFlowController sheetFlowController, ClipMatcher matcher) {
        // Inflated without a parent view; the base class receives the root.
        super(LayoutInflater.from(activity)
                .inflate(R.layout.start_page_layout, null));
        ViewPager viewPager = view.findViewById(R.id.start_page_view_pager);

        NewsService pageSource = new NewsService();
        PageActions pageActions =
                new PageActions(viewPager.getContext(), ca);

        // Kept in a field so dispose can unregister its eventSubscriber.
        feedLoader = new VideoFragmentController(memorySwitch);
        CurrentStateSync viewSync = new CurrentStateSync(pageActions);
        navigator = eventListener;
        // The pager draws its pages from a fresh NewsService and builds tabs from a factory given
        // four clip matchers, ending with the supplied matcher.
        pageController = new NewsPagerController(viewPager, pageSource,
                new StartPageTabFactory(Arrays
                        .asList(
                                new ArticleListBinder(viewSync, reorderableLayout, navigator),
                                new NavigatorClipMatcher(navigator), new DefaultClipMatcher(), matcher),
                        feedLoader, tracker, pageActions, startPage, s, sheetFlowController),
                new ClipViewHolderFactory(Collections.singletonList(new ClipClickHandler(navigator))),
                pageActions,
                ca);
        // Swap in the scroll tracker, moving the current page from the old one to the new one.
        ScrollTrackerBinding binding = pageController.scrollBinding;
        // Nothing changes when the tracker is already installed. Only a page that is attached is
        // unbound from the old tracker and then bound to the new one.
        if (binding.tracker != scrollTracker) {
            ViewHolder previous = binding.currentPage;
            if (previous != null && previous.isAttached()) {
                binding.unbind(binding.currentPage, true);
            }
            binding.tracker = scrollTracker;
            ViewHolder current = binding.currentPage;
            if (current != null && current.isAttached()) {
                binding.bind(binding.currentPage);
            }
        }
        speedDialHeading = activity.getResources().getString(R.string.speed_dial_heading);
        // Registered on the main group here and unregistered in dispose.
        dimmerHandler = new DimmerHandler((Dimmer) view.findViewById(R.id.folder_popup_dimmer));
        EventBus.register(dimmerHandler,
                EventBus.Group.Main);
    }

    @Override
    public NewsEvent createTab(Uri uri, String str, boolean selectOnStart) {
        // The string argument is ignored; the tab depends only on the URI and the flag.
        return createTabForUri(uri, selectOnStart);
    }

    public final NewsEvent createTabForUri(Uri uri, boolean selectedOnStart) {
        if (uri == null) {
            return createDefaultTab(selectedOnStart);
        }
        FeedMode feedMode;
        String backendName =
                UrlUtils.getQueryParameterSafe(uri, "newsBackend");
        // "newsfeed" maps to NewsFeed, "discover" maps to Discover, and any other value, or none,
        // maps to None. For example, ?newsBackend=discover&newsCategory=sport gives a Discover tab
        // for "sport".
        if ("newsfeed".equals(backendName)) {
            feedMode = FeedMode.NewsFeed;
        } else if ("discover".equals(backendName)) {
            feedMode = FeedMode.Discover;
        } else {
            feedMode = FeedMode.None;
        }
        String categoryId = UrlUtils.getQueryParameterSafe(uri, "newsCategory");
        // Without a category, the backend value read above is discarded and a default tab is
        // returned.
        if (categoryId == null) {
            return createDefaultTab(selectedOnStart);
        }
        StartPageTab t = new StartPageTab(selectedOnStart);
        t.openNews(feedMode, categoryId);
        return t;
    }

    public NewsEvent createDefaultTab(boolean selectOnStart) {
        StartPageTab t = new StartPageTab(selectOnStart);
        // The tab gets its own snapshot of the controller's current listeners; listeners added to
        // the controller later do not reach it.
        for (OperaPageView.LifecycleListener l : listeners) {
            t.listeners.add(l);
        }
        t.onCreated();
        return t;
    }

    /**
     * Refreshes the page now shown, if there is one.
     */
    public void refreshPage(boolean force, boolean backToTop) {
        // The flags are taken as the caller gives them; nothing shows what they change yet.
        ViewHolder pageView = pageController.currentPageView();
        if (pageView != null) {
            pageView.refresh(result -> { });
        }
    }

    public void selectTabById(String categoryId) {
        // An unknown category id gives -1, which leaves the selection unchanged.
        int pageIndex = pageController.indexOfCategory(categoryId);
        if (pageIndex != -1) {
            pageController.selectPage(pageIndex);
        }
    }

    @Override
    public boolean goBack(boolean z, boolean checkTestUI) {
        return pageController.goBack(z, checkTestUI);
    }

    @Override
    public void selectDefaultTab() {
       // A built-in free music page, if present, takes priority over "topnews". The pending scroll
       // is cleared only in the "topnews" branch.
       if (DeviceUtils.containsMatch(pageController.pageSource.getPages(), page -> page instanceof BuiltinFreeMusicItem)) {
            selectTabById("builtin_free_music");
        } else {
            selectTabById("topnews");
            pageController.clearPendingScroll();
        }
    }

    @Override
    public void dispose() {
        // Makes repeated calls harmless; the teardown below runs only once.
        if (disposed) {
            return;
        }
        disposed = true;
        // After this the pager receives no further page-source updates.
        pageController.pageSource.removeListener(pageController);
        for (CategoryPagerAdapter.PageItem pv : pageController.pagerAdapter.items) {
            ViewHolder np = pv.pageView;
            if (np != null) {
                // Each view is released and its reference cleared, so the page items hold no views
                // after disposal.
                np.release();
                pv.pageView = null;
            }
        }
        EventBus.unregister(feedLoader.eventSubscriber);
        // Balances the registration made in the constructor.
        EventBus.unregister(dimmerHandler);
    }
}
