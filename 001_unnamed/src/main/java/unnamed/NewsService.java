/*
 * Builds and caches the page lists shown by news feed views, and keeps them current as settings
 * and feed data change. Each FeedSource joins observers when its first listener arrives.
 * updateMode then derives pageMode from whether any registered source is active, and moves
 * changeListener onto the matching ConfigSource. Mode changes, setting changes and config updates
 * run updateMode and refreshAll, or refreshAll alone. Each registered source then rebuilds its
 * pages and notifies its listeners only if something differs. Pages are shared through pageCache,
 * so equal keys reuse one page object across rebuilds.
 */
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
    /**
     * One listener instance is shared so updateMode can remove exactly the object it added to a
     * ConfigSource.
     */
    public final FeedListener changeListener = new FeedListener();
    /**
     * Keys are NewsTab, CategoryItem or string ids; weak keys let an entry drop once nothing else
     * holds its key.
     */
    public final WeakHashMap<Object, ClipData> pageCache = new WeakHashMap<>();
    /**
     * Tracks which ConfigSource changeListener is attached to; None means it is attached to none.
     */
    public FeedMode pageMode = FeedMode.None;
    /**
     * Weak so an unused view can be collected; getNewsFeed and getTopNewsFeed build a new one once
     * the reference is cleared.
     */
    public WeakReference<FeedView> newsFeedRef, topNewsFeedRef;
    /**
     * Holds only the FeedSources that currently have at least one listener.
     */
    public ObserverList<FeedSource> observers = new ObserverList<FeedSource>();

    public NewsService() {
        LeanplumManager.getPushTracker().observers.add(new ModeListener());
        AppServices.getSettings().listeners.add(changeListener);
        EventBus.register(new SettingsListener(), EventBus.Group.Main);
        // No sources are registered yet, so this resolves to None, the initial pageMode, and
        // subscribes nothing.
        updateMode();
    }

    public class ModeListener implements ModeStore.ModeChangeListener {
        @Override
        public void onChanged(FeedMode mode) {
            updateMode();
            refreshAll(NewsService.this);
        }
    }

    public class SettingsListener {
        @Subscribe
        public void onSettingChanged(SettingChangedEvent event) {
            // Only the start page tabs setting matters here, since NewsFeedSource.isActive reads
            // it.
            if ("start_page_tabs".equals(event.key)) {
                updateMode();
                refreshAll(NewsService.this);
            }
        }
    }

    public class FeedListener implements ConfigSource.Listener, HomePageCardList.Listener {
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
        public void onConfigReady() {
            refreshAll(NewsService.this);
        }
    }

    /**
     * Each source compares its new pages with the previous ones before notifying, so listeners
     * hear nothing when nothing changed.
     */
    public static void refreshAll(NewsService serv) {
        for (FeedSource source : serv.observers) {
            source.refresh();
        }
    }

    /**
     * Returns one page per tab across rebuilds: clip tabs get a BitmapAdapter, others a
     * NewsFeedPage. On a cache hit the stored page takes the passed tab as its info, since an
     * equal key may carry newer data. The cast relies on a tab giving the same isClip answer each
     * time.
     */
    public static ClipData getPage(NewsService serv, final NewsTab info) {
        ClipData page = serv.pageCache.get(info);
        if (page == null) {
            if (info.isClip()) {
                page = new BitmapAdapter(info);
            } else {
                page = new NewsFeedPage(AppServices.appContext, info);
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

    /**
     * True only for a MusicItem or TopNewsSettings whose mode is not ONLY_STANDALONE; every other
     * type is never visible here.
     */
    public static boolean isVisibleItem(AbstractSource info) {
        if (info instanceof MusicItem) {
            return ((MusicItem) info).mode != TopNewsMode.ONLY_STANDALONE;
        } else if (info instanceof TopNewsSettings) {
            return ((TopNewsSettings) info).mode != TopNewsMode.ONLY_STANDALONE;
        } else {
            return false;
        }
    }

    /**
     * The first visible item picks the title. TopNewsSettings gives news_for_you in NewsFeed mode
     * and news_top_stories otherwise; a MusicItem, or no visible item at all, gives
     * news_free_music. For example, an empty collection leaves first null, so the title is
     * news_free_music and standalone is true.
     */
    public final ClipData createTopNewsPage(Collection<AbstractSource> items) {
        AbstractSource first = null;
        for (AbstractSource item : items) {
            if (isVisibleItem(item)) {
                first = item;
                break;
            }
        }
        int titleId;
        if (first instanceof TopNewsSettings) {
            if (pageMode == FeedMode.NewsFeed) {
                titleId = R.string.news_for_you;
            } else {
                titleId = R.string.news_top_stories;
            }
        } else {
            titleId = R.string.news_free_music;
        }
        final boolean standalone = !(first instanceof MusicItem);
        final String pageId = BuilderUtil.concatStrInt("top_news", titleId);
        // One page is cached per title id, so the standalone flag only takes effect when that page
        // is first created.
        ClipData page = pageCache.get(pageId);
        if (page == null) {
            page = new TopNewsPage(AppServices.appContext, titleId, standalone);
            pageCache.put(pageId, page);
        }
        return page;
    }

    /**
     * Writes the user's page order and checked set back to the backend of the current mode; in
     * None mode nothing is written.
     */
    public void updatePages(Collection<ClipData> pages, Collection<ClipData> checkedPages) {
        if (pageMode == FeedMode.Discover) {
            final List<CategoryItem> modelItems = new ArrayList<>(pages.size());
            final Set<CategoryItem> checkedItems = new HashSet<>(checkedPages.size());
            // modelItems keeps the page order; pages of other types, such as the top news page,
            // are skipped.
            for (ClipData page : pages) {
                if (page instanceof DiscoverItemPage) {
                    CategoryItem info = ((DiscoverItemPage) page).info;
                    modelItems.add(info);
                    if (checkedPages.contains(page)) {
                        checkedItems.add(info);
                    }
                }
            }
            AppServices.getSessionRegistry().getDiscoverFeed().feedUpdater.startRefresh(checkedItems, modelItems, FeedUpdateSource.USER);
        }
        if (pageMode == FeedMode.NewsFeed) {
            final List<NewsTab> modelItems = new ArrayList<>(pages.size());
            final Set<NewsTab> checkedItems = new HashSet<>(checkedPages.size());
            // Both page types carry a NewsTab, so clip and non-clip tabs end up in one ordered
            // list.
            for (ClipData page : pages) {
                if (page instanceof NewsFeedPage) {
                    NewsTab info = ((NewsFeedPage) page).info;
                    modelItems.add(info);
                    if (checkedPages.contains(page)) {
                        checkedItems.add(info);
                    }
                } else if (page instanceof BitmapAdapter) {
                    NewsTab info = ((BitmapAdapter) page).info;
                    modelItems.add(info);
                    if (checkedPages.contains(page)) {
                        checkedItems.add(info);
                    }
                }
            }
            AppServices.getSessionRegistry().getCityFeed().storage.saveCategories(modelItems, checkedItems);
        }
    }

    public static ConfigSource getDiscoverFeedOf(NewsService serv) {
        return serv.loadDiscoverFeed();
    }

    public static ConfigSource getNewsFeedSourceOf(NewsService serv) {
        return serv.loadNewsFeedSource();
    }

    /**
     * Cached until updateMode leaves NewsFeed mode and clears the field, so the next call fetches
     * the state holder again.
     */
    public final ConfigSource<CitySubscriptions> loadNewsFeedSource() {
        if (newsFeedSource == null)
            newsFeedSource = AppServices.getSessionRegistry().getCityFeed().getFeedState();
        return newsFeedSource;
    }

    @Override
    public FeedView getNewsFeed() {
        // Reuses the live view, so all callers share one listener set and one page list.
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
            discoverFeed = AppServices.getSessionRegistry().getDiscoverFeed().getStateHolder();
        return discoverFeed;
    }

    /**
     * Example: a registered TopNewsSource is always active, so pageMode follows the push tracker's
     * active source. Once every source has unregistered, mode becomes None and changeListener is
     * detached.
     */
    public final void updateMode() {
        boolean active = false;
        for (FeedSource source : observers) {
            if (source.isActive()) {
                active = true;
                break;
            }
        }
        FeedMode mode = FeedMode.None;
        if (active) {
            mode = LeanplumManager.getPushTracker().getActiveSource();
        }

        // Returning early avoids detaching and reattaching the same listener.
        if (pageMode == mode) {
            return;
        }

        // unsubscribe from old ConfigSource
        switch (pageMode) {
            case Discover:
                if (discoverFeed != null) {
                    discoverFeed.listeners.remove(changeListener);
                    // Clearing the cached holder makes loadDiscoverFeed fetch it again the next
                    // time this mode is entered.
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
        if (pageMode == FeedMode.Discover) {
            source = loadDiscoverFeed();
        } else if (pageMode == FeedMode.NewsFeed) {
            source = loadNewsFeedSource();
        } else {
            source = null;
        }
        // In None mode no ConfigSource is listened to.
        if (source != null)
            source.listeners.add(changeListener);
    }

    /**
     * Base for the two feed views. Subclasses decide which settings items, city tabs and category
     * items feed the pages, and when the source counts as active.
     */
    public abstract class FeedSource implements FeedView {
        /**
         * The last list sent to listeners; null until the first refresh.
         */
        public ArrayList<ClipData> items;
        public final Set<Listener> listeners = new HashSet<>();
        /**
         * Feed owner or source seen at the last refresh, compared to tell a changed feed from an
         * unchanged one.
         */
        public FeedId lastFeedState;

        public abstract Collection<AbstractSource> loadItems();
        public abstract Collection<NewsTab> cityTabs(CitySubscriptions source);
        public abstract Collection<CategoryItem> categoryItems(DiscoverFeedState source);
        public abstract boolean isActive();

        /**
         * Identifies the feed behind the current pages: the Discover state's owner or the city
         * subscriptions' source. It is null when the source is inactive, the mode is None, or the
         * state has not loaded.
         */
        public final FeedId currentState() {
            if (isActive()) {
                switch (LeanplumManager.getPushTracker().getActiveSource()) {
                    case Discover: {
                        DiscoverFeedState state = (DiscoverFeedState) getDiscoverFeedOf(NewsService.this).value;
                        return state != null ? state.owner : null;
                    }
                    case NewsFeed: {
                        CitySubscriptions state = (CitySubscriptions) getNewsFeedSourceOf(NewsService.this).value;
                        return state != null ? state.source : null;
                    }
                    default:
                        return null;
                }
            } else {
                return null;
            }
        }

        /**
         * The top news page always comes first, even when the source is inactive. An active source
         * then adds section pages in settings order, followed by city tab pages or Discover pages
         * for the push tracker's mode. In None mode only the section pages follow the top news
         * page.
         */
        public final ArrayList<ClipData> buildPages() {
            final ArrayList<ClipData> pages = new ArrayList<>();
            pages.add(createTopNewsPage(loadItems()));
            if (isActive()) {
                final List<ClipData> sourcePages = new ArrayList<>();
                for (AbstractSource item : loadItems()) {
                    if (item instanceof TopNewsSettings) {
                        TopNewsSettings newsItem = (TopNewsSettings) item;
                        // FAKE_MAIN_TAB is a single cache key, so every such settings item maps to
                        // the same page.
                        if (newsItem.mode != TopNewsMode.ONLY_TOP_NEWS) {
                            sourcePages.add(getPage(NewsService.this, NewsTab.FAKE_MAIN_TAB));
                        }
                    } else if (item instanceof MusicItem) {
                        MusicItem music = (MusicItem) item;
                        if (music.mode != TopNewsMode.ONLY_TOP_NEWS) {
                            // The fixed string key gives one shared free music page.
                            ClipData page = pageCache.get("free_music");
                            if (page == null) {
                                page = new BuiltinFreeMusicItem(AppServices.appContext);
                                pageCache.put("free_music", page);
                            }
                            sourcePages.add(page);
                        }
                    }
                }
                pages.addAll(sourcePages);

                FeedMode mode = LeanplumManager.getPushTracker().getActiveSource();
                switch (mode) {
                    case NewsFeed: {
                        final List<ClipData> cityTabs = new ArrayList<>();
                        final CitySubscriptions source = (CitySubscriptions) getNewsFeedSourceOf(NewsService.this).value;
                        if (source != null) {
                            for (NewsTab item : cityTabs(source)) {
                                cityTabs.add(getPage(NewsService.this, item));
                            }
                        }
                        pages.addAll(cityTabs);
                        break;
                    }
                    case Discover: {
                        final List<ClipData> models = new ArrayList<>();
                        final DiscoverFeedState model = (DiscoverFeedState) getDiscoverFeedOf(NewsService.this).value;
                        if (model != null) {
                            for (CategoryItem item : categoryItems(model)) {
                                // A cache hit takes the new item as its info, as getPage does for
                                // tabs.
                                ClipData page = pageCache.get(item);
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
        public List<ClipData> getPages() {
            // Without listeners, items is not kept current, so each call builds a fresh list.
            if (listeners.isEmpty() || items == null) {
                return buildPages();
            } else {
                return items;
            }
        }

        @Override
        public void addListener(Listener listener) {
            // The first listener triggers a build before it is added, so it gets no
            // onSourceChanged for that build. Joining observers then lets updateMode count this
            // source.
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
            // Removing the last listener drops this source from refreshAll and may switch pageMode
            // to None.
            if (listeners.isEmpty()) {
                observers.remove(this);
                updateMode();
            }
        }

        public void refresh() {
            final ArrayList<ClipData> items = buildPages();

            final FeedId state = currentState();
            // Notification is skipped only when both the feed identity and the page list equal the
            // previous ones; the lists are compared element by element.
            if ((state == null ? lastFeedState == null : state.equals(lastFeedState)) && items.equals(this.items))
                return;
            this.items = items;
            lastFeedState = state;

            // Iterating a copy lets a listener add or remove listeners inside onSourceChanged.
            final Set<Listener> listeners = new HashSet<>(this.listeners);
            for (Listener listener : listeners) {
                listener.onSourceChanged();
            }
        }
    }

    /**
     * The full feed: settings items come from getSectionItems(true), with entries as city tabs and
     * recipients as categories.
     */
    public class NewsFeedSource extends FeedSource {
        @Override
        public Collection<AbstractSource> loadItems() {
            return AppServices.getSettings().getSectionItems(true);
        }

        @Override
        public Collection<NewsTab> cityTabs(CitySubscriptions source) {
            return source.entries;
        }

        @Override
        public Collection<CategoryItem> categoryItems(DiscoverFeedState source) {
            return source.recipients;
        }

        /**
         * Active only when the start page tabs setting is ALL; otherwise this view shows just the
         * top news page.
         */
        @Override
        public boolean isActive() {
            return LeanplumManager.getSettingsManager().getStartPageTabs() == SettingsManager.StartPageTabs.ALL;
        }
    }

    /**
     * Always active, so registering it alone makes updateMode pick the push tracker's mode.
     */
    public class TopNewsSource extends FeedSource {
        @Override
        public Collection<AbstractSource> loadItems() {
            return AppServices.getSettings().getSectionItems(false);
        }

        @Override
        public Collection<NewsTab> cityTabs(CitySubscriptions source) {
            return source.items;
        }

        @Override
        public Collection<CategoryItem> categoryItems(DiscoverFeedState source) {
            return source.selected;
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }
}
