package unnamed;

import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class NewsService implements NewsProvider {
    public ConfigSource<DiscoverFeedState> discoverFeed;
    public ConfigSource<CitySubscriptions> newsFeedSource;
    public final FeedListener changeListener = new FeedListener();
    public final WeakHashMap<Object, NewsPage> pageCache = new WeakHashMap<>();
    public FeedType pageMode = FeedType.None;
    public WeakReference<FeedView> newsFeedRef, topNewsFeedRef;
    public ObserverList<FeedSource> observers = new ObserverList<FeedSource>();

    public NewsService() {
        AppServices.getBrowserMode().listeners.add(new ModeListener());
        AppComponents.getStartPageItems().getStore().listeners.add(changeListener);
        EventBus.register(new SettingsListener(), EventBus.Group.Main);
        updateMode();
    }

    public class ModeListener implements BrowserMode.ModeChangeListener {
        @Override
        public void onModeChanged(FeedType mode) {
            updateMode();
            refreshAll(NewsService.this);
        }
    }

    public class SettingsListener {
        @Subscribe
        public void onSettingChanged(SettingChangedEvent event) {
            if ("start_page_tabs".equals(event.key)) {
                updateMode();
                refreshAll(NewsService.this);
            }
        }
    }

    public class FeedListener implements ConfigSource.Listener, ItemStore.Listener {
        @Override
        public void onItemAdded(ItemUpdate nd) {
            updateMode();
            refreshAll(NewsService.this);
        }
        @Override
        public void onItemUpdated(ItemUpdate nd) {
            updateMode();
            refreshAll(NewsService.this);
        }
        @Override
        public void onItemRemoved(ItemUpdate nd) {
            updateMode();
            refreshAll(NewsService.this);
        }
        @Override
        public void onDataChanged() {
            refreshAll(NewsService.this);
        }
    }

    public static void refreshAll(NewsService serv) {
        for (FeedSource source : serv.observers) {
            source.refresh();
        }
    }

    public static NewsPage getPage(NewsService serv, final HotCategoryItem info) {
        NewsPage page = serv.pageCache.get(info);
        if (page == null) {
            if (info.isClip()) {
                page = new BitmapAdapter(info);
            } else {
                page = new NewsFeedPage(AppComponents.application, info);
            }
            serv.pageCache.put(info, page);
        } else {
            if (info.isClip())
                ((BitmapAdapter) page).info = info;
            else
                ((NewsFeedPage) page).info = info;
        }
        return page;
    }

    public static boolean isVisibleItem(FeedItem3 info) {
        if (info instanceof UrlBuilder || info instanceof NewsItem) {
            final StandaloneItem item = (StandaloneItem) info;
            return item.mode != TopNewsMode.ONLY_STANDALONE;
        } else {
            return false;
        }
    }

    public final NewsPage createTopNewsPage(Collection<FeedItem3> items) {
        FeedItem3 first = null;
        for (FeedItem3 item : items) {
            if (isVisibleItem(item)) {
                first = item;
                break;
            }
        }
        int titleId;
        if (first instanceof NewsItem) {
            if (pageMode == FeedType.NewsFeed) {
                titleId = R.string.news_for_you;
            } else {
                titleId = R.string.news_top_stories;
            }
        } else {
            titleId = R.string.news_free_music;
        }
        final boolean standalone = !(first instanceof UrlBuilder);
        final String pageId = BuilderUtil.concatStrInt("top_news", titleId);
        NewsPage page = pageCache.get(pageId);
        if (page == null) {
            page = new TopNewsPage(AppComponents.application, titleId, standalone);
            pageCache.put(pageId, page);
        }
        return page;
    }

    public void updatePages(Collection<NewsPage> pages, Collection<NewsPage> checkedPages) {
        if (pageMode == FeedType.Discover) {
            final List<ModelStore> modelItems = new ArrayList<>(pages.size());
            final Set<ModelStore> checkedItems = new HashSet<>(checkedPages.size());
            for (NewsPage page : pages) {
                if (page instanceof DiscoverItemPage) {
                    ModelStore info = ((DiscoverItemPage) page).info;
                    modelItems.add(info);
                    if (checkedPages.contains(page)) {
                        checkedItems.add(info);
                    }
                }
            }
            AppComponents.getNewsSources().getDiscoverFeed().selection.update(checkedItems, modelItems, FeedUpdateSource.USER);
        }
        if (pageMode == FeedType.NewsFeed) {
            final List<HotCategoryItem> modelItems = new ArrayList<>(pages.size());
            final Set<HotCategoryItem> checkedItems = new HashSet<>(checkedPages.size());
            for (NewsPage page : pages) {
                if (page instanceof NewsFeedPage) {
                    HotCategoryItem info = ((NewsFeedPage) page).info;
                    modelItems.add(info);
                    if (checkedPages.contains(page)) {
                        checkedItems.add(info);
                    }
                } else if (page instanceof BitmapAdapter) {
                    HotCategoryItem info = ((BitmapAdapter) page).info;
                    modelItems.add(info);
                    if (checkedPages.contains(page)) {
                        checkedItems.add(info);
                    }
                }
            }
            AppComponents.getNewsSources().getCityFeed().selection.update(modelItems, checkedItems);
        }
    }

    public static ConfigSource getDiscoverFeedOf(NewsService serv) {
        return serv.loadDiscoverFeed();
    }

    public static ConfigSource getNewsFeedSourceOf(NewsService serv) {
        return serv.loadNewsFeedSource();
    }

    public final ConfigSource<CitySubscriptions> loadNewsFeedSource() {
        if (newsFeedSource == null)
            newsFeedSource = AppComponents.getNewsSources().getCityFeed().getSubscriptions();
        return newsFeedSource;
    }

    @Override
    public FeedView getNewsFeed() {
        if (newsFeedRef != null) {
            final FeedView proxy = newsFeedRef.get();
            if (proxy != null)
                return proxy;
        }
        final FeedView proxy = new NewsFeedSource();
        newsFeedRef = new WeakReference<>(proxy);
        return proxy;
    }

    @Override
    public FeedView getTopNewsFeed() {
        if (topNewsFeedRef != null) {
            final FeedView proxy = topNewsFeedRef.get();
            if (proxy != null)
                return proxy;
        }
        final FeedView proxy = new TopNewsSource();
        topNewsFeedRef = new WeakReference<>(proxy);
        return proxy;
    }

    public final ConfigSource<DiscoverFeedState> loadDiscoverFeed() {
        if (discoverFeed == null)
            discoverFeed = AppComponents.getNewsSources().getDiscoverFeed().getState();
        return discoverFeed;
    }

    public final void updateMode() {
        boolean active = false;
        for (FeedSource source : observers) {
            if (source.isActive()) {
                active = true;
                break;
            }
        }
        FeedType mode = FeedType.None;
        if (active) {
            BrowserMode browserMode = AppServices.getBrowserMode();
            browserMode.load();
            mode = browserMode.mode;
        }

        if (pageMode == mode) {
            return;
        }

        // unsubscribe from old ConfigSource
        switch (pageMode) {
            case Discover:
                if (discoverFeed != null) {
                    discoverFeed.listeners.remove(changeListener);
                    discoverFeed = null;
                }
                break;
            case NewsFeed:
                if (newsFeedSource != null) {
                    newsFeedSource.listeners.remove(changeListener);
                    newsFeedSource = null;
                }
                break;
            case None:
                break;
        }
        pageMode = mode;
        // subscribe to new ConfigSource
        final ConfigSource source;
        if (pageMode == FeedType.Discover) {
            source = loadDiscoverFeed();
        } else if (pageMode == FeedType.NewsFeed) {
            source = loadNewsFeedSource();
        } else {
            source = null;
        }
        if (source != null)
            source.listeners.add(changeListener);
    }

    public abstract class FeedSource implements FeedView {
        public ArrayList<NewsPage> items;
        public final Set<Listener> listeners = new HashSet<>();
        public NewsCategory lastFeedState;

        public abstract Collection<FeedItem3> loadItems();
        public abstract Collection<HotCategoryItem> cityTabs(CitySubscriptions source);
        public abstract Collection<ModelStore> categoryItems(DiscoverFeedState source);
        public abstract boolean isActive();

        public final NewsCategory currentState() {
            if (isActive()) {
                BrowserMode browserMode = AppServices.getBrowserMode();
                browserMode.load();
                switch (browserMode.mode) {
                    case Discover: {
                        DiscoverFeedState state = (DiscoverFeedState) getDiscoverFeedOf(NewsService.this).value;
                        return state != null ? state.category : null;
                    }
                    case NewsFeed: {
                        CitySubscriptions state = (CitySubscriptions) getNewsFeedSourceOf(NewsService.this).value;
                        return state != null ? state.category : null;
                    }
                    default:
                        return null;
                }
            } else {
                return null;
            }
        }

        public final ArrayList<NewsPage> buildPages() {
            final ArrayList<NewsPage> pages = new ArrayList<>();
            pages.add(createTopNewsPage(loadItems()));
            if (isActive()) {
                final List<NewsPage> pages2 = new ArrayList<>();
                for (FeedItem3 item : loadItems()) {
                    if (item instanceof NewsItem) {
                        NewsItem newsItem = (NewsItem) item;
                        if (newsItem.mode != TopNewsMode.ONLY_TOP_NEWS) {
                            pages2.add(getPage(NewsService.this, HotCategoryItem.FAKE_MAIN_TAB));
                        }
                    } else if (item instanceof UrlBuilder) {
                        UrlBuilder music = (UrlBuilder) item;
                        if (music.mode != TopNewsMode.ONLY_TOP_NEWS) {
                            NewsPage page = pageCache.get("free_music");
                            if (page == null) {
                                page = new BuiltinFreeMusicItem(AppComponents.application);
                                pageCache.put("free_music", page);
                            }
                            pages2.add(page);
                        }
                    }
                }
                pages.addAll(pages2);

                BrowserMode browserMode = AppServices.getBrowserMode();
                browserMode.load();
                FeedType mode = browserMode.mode;
                switch (mode) {
                    case NewsFeed: {
                        final List<NewsPage> cityTabs = new ArrayList<>();
                        final CitySubscriptions source = (CitySubscriptions) getNewsFeedSourceOf(NewsService.this).value;
                        if (source != null) {
                            for (HotCategoryItem item : cityTabs(source)) {
                                cityTabs.add(getPage(NewsService.this, item));
                            }
                        }
                        pages.addAll(cityTabs);
                        break;
                    }
                    case Discover: {
                        final List<NewsPage> models = new ArrayList<>();
                        final DiscoverFeedState model = (DiscoverFeedState) getDiscoverFeedOf(NewsService.this).value;
                        if (model != null) {
                            for (ModelStore item : categoryItems(model)) {
                                NewsPage page = pageCache.get(item);
                                if (page == null) {
                                    page = new DiscoverItemPage(item);
                                    pageCache.put(item, page);
                                } else {
                                    ((DiscoverItemPage) page).info = item;
                                }
                                models.add(page);
                            }
                        }
                        pages.addAll(models);
                        break;
                    }
                }
            }
            return pages;
        }

        @Override
        public List<NewsPage> getPages() {
            if (listeners.isEmpty() || items == null) {
                return buildPages();
            } else {
                return items;
            }
        }

        @Override
        public void addListener(Listener listener) {
            if (listeners.isEmpty()) {
                refresh();
                observers.add(this);
                updateMode();
            }
            listeners.add(listener);
        }

        @Override
        public void removeListener(Listener listener) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                observers.remove(this);
                updateMode();
            }
        }

        public void refresh() {
            final ArrayList<NewsPage> items = buildPages();

            final NewsCategory state = currentState();
            if ((state == null ? lastFeedState == null : state.equals(lastFeedState)) && items.equals(this.items))
                return;
            this.items = items;
            lastFeedState = state;

            final Set<Listener> listeners = new HashSet<>(this.listeners);
            for (Listener listener : listeners) {
                listener.onPagesChanged();
            }
        }
    }

    public class NewsFeedSource extends FeedSource {
        @Override
        public Collection<FeedItem3> loadItems() {
            return AppComponents.getStartPageItems().getItems(true);
        }

        @Override
        public Collection<HotCategoryItem> cityTabs(CitySubscriptions source) {
            return FeedCollections.of(source.tabsAll);
        }

        @Override
        public Collection<ModelStore> categoryItems(DiscoverFeedState source) {
            return source.hotCategories;
        }

        @Override
        public boolean isActive() {
            return AppServices.getSettingsManager().getStartPageTabs() == SettingsManager.StartPageTabs.ALL;
        }
    }

    public class TopNewsSource extends FeedSource {
        @Override
        public Collection<FeedItem3> loadItems() {
            return AppComponents.getStartPageItems().getItems(false);
        }

        @Override
        public Collection<HotCategoryItem> cityTabs(CitySubscriptions source) {
            return FeedCollections.of(source.tabs);
        }

        @Override
        public Collection<ModelStore> categoryItems(DiscoverFeedState source) {
            return source.categories;
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }
}
