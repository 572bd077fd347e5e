package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.opera.android.startpage.layout.feed_specific.StartPageRecyclerView;
import com.opera.android.startpage.layout.page_layout.NewsCategoryLinearLayoutManager;

/**
 * The views and helpers of one start page tab, built by StartPageTabFactory and handed to the
 * ClipMatcher that claims the tab.
 */
public class FeedPageHost {

    public final ViewGroup container;
    public final View rootView;
    public final StartPageRecyclerView recyclerView;
    public final RefreshController refreshController;
    public final NewsCategoryLinearLayoutManager layoutManager;
    public final ScrollTracker scrollTracker;
    public final ItemDecorationRegistry decorationRegistry;
    public final ScrollListener scrollListener;
    public final ViewportBinder viewportBinder;
    public final HeaderSizer headerSizer;
    public final ViewGroup newArticlesToast;
    public final ViewGroup scrollUpButton;
    public final VideoFragmentController dataSource;
    public final FeedAdapterFactory adapterFactory;
    public final PageActions navigator;
    public final FavoriteDataSource settings;

    public FeedPageHost(ViewGroup container, View rootView, StartPageRecyclerView recyclerView,
            RefreshController refreshController, NewsCategoryLinearLayoutManager layoutManager,
            ScrollTracker scrollTracker, ItemDecorationRegistry decorationRegistry,
            ScrollListener scrollListener, ViewportBinder viewportBinder, HeaderSizer headerSizer,
            ViewGroup newArticlesToast, ViewGroup scrollUpButton,
            VideoFragmentController dataSource, FeedAdapterFactory adapterFactory,
            PageActions navigator, FavoriteDataSource settings) {
        this.container = container;
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.refreshController = refreshController;
        this.layoutManager = layoutManager;
        this.scrollTracker = scrollTracker;
        this.decorationRegistry = decorationRegistry;
        this.scrollListener = scrollListener;
        this.viewportBinder = viewportBinder;
        this.headerSizer = headerSizer;
        this.newArticlesToast = newArticlesToast;
        this.scrollUpButton = scrollUpButton;
        this.dataSource = dataSource;
        this.adapterFactory = adapterFactory;
        this.navigator = navigator;
        this.settings = settings;
    }
}
