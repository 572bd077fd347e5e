/*
 * News feed source that builds its recsys stores and loaders in the constructor and serves feed
 * loaders, topic keys and category checks from them. The page loader needs the cookie handler from
 * the superclass, the category loader needs the page loader, and the source needs both, so the
 * order of assignments is fixed. Category queries read the current DiscoverFeedState from a
 * ConfigSource and answer false, or do nothing, while it is null. Client id detection reads the
 * recsys cookie and passes it to CategoryStore.
 */
package unnamed;

import android.content.Context;

import com.opera.android.news.recsys.RecsysArticleImpressionEvent;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DiscoverFeed extends CookieBasedStore {

    public final CategoryStore clientIdStore;
    public final CategoryLoader feedFetcher;
    public final ImpressionTracker impressionTracker;
    public final ValueLoader<NewsData> pageStore;
    public final RecsysPageLoader pageLoader;
    public final RecsysPositionStore positionStore;
    public final ScrollTracker scrollTracker;
    public final FeedUpdater feedUpdater;
    public final DiscoverCategorySource feedSource;

    public DiscoverFeed(
        Context context,
        NetworkStateTracker networkState,
        ValueLoader<NewsData> feedStore
    ) {
        super(
            context, networkState,
            new DiscoverConfig()
        );
        this.clientIdStore = new CategoryStore(context);
        this.positionStore = new RecsysPositionStore();
        this.pageStore = feedStore;
        this.pageLoader = new RecsysPageLoader(cookieHandler, positionStore, pageStore);
        this.feedFetcher = new CategoryLoader(listener, pageLoader, clientIdStore, pageStore);
        this.feedUpdater = new FeedUpdater(clientIdStore, listener, feedFetcher);
        this.feedSource = new DiscoverCategorySource(listener, feedFetcher, feedUpdater);
        // Set only after feedSource exists, because the source is built from loaders that already
        // hold this page loader.
        pageLoader.feedSource = feedSource;
        this.scrollTracker = new ScrollTracker();
        this.impressionTracker = new ImpressionTracker();

        // Without a client id cookie, queue a task that checks for it again when it has run
        if (!hasClientId()) {
            final RecsysPageLoader pageLoader = this.pageLoader;
            final Runnable recheck = new Runnable() {
                @Override
                public void run() {
                    DiscoverFeed.checkClientId(DiscoverFeed.this);
                }
            };
            pageLoader.taskQueue.enqueue(new PageLoaderTask(pageLoader, recheck), false);
        }
    }

    /**
     * Static bridge used by the queued recheck; it also hands whatever client id the cookie holds
     * to CategoryStore.
     */
    public static boolean checkClientId(DiscoverFeed feed) {
        return feed.hasClientId();
    }

    /**
     * Returns null until CategoryStore has a client id; otherwise pairs the recsys authority with
     * that id.
     */
    public static StringPair getClientSession() {
        String id = CategoryStore.getClientId();
        if (id == null) {
            return null;
        }
        return new StringPair(RecsysConfig.AUTHORITY, id);
    }

    public static String getFeedKey() {
        return RecsysConfig.AUTHORITY;
    }

    @Override
    public String getName() {
        return "Discover";
    }

    @Override
    public FeedLoader<FeedItem> createLoader(FeedSpec spec) {
        // Only ScopedKey and IdSetKey specs get a loader; any other spec returns null.
        boolean valid = false;
        if (spec instanceof ScopedKey || spec instanceof IdSetKey) {
            valid = true;
        }
        if (!valid) {
            return null;
        }
        StreamItemStore itemStore = new StreamItemStore(context, spec);
        itemStore.observers.add(impressionTracker);
        FeedPager pager;
        // A ScopedKey without a variant pages from the category loader with a main feed request;
        // variant keys and IdSetKey specs page straight from the page store through an item
        // factory.
        if (spec instanceof ScopedKey && ((ScopedKey) spec).variant == null) {
            pager = new FeedPager<>(feedFetcher, new MainFeedRequest(spec, pageLoader));
        } else {
            pager = new FeedPager<>(pageStore, new ItemFactory(spec, pageLoader));
        }
        return new FeedLoader<>(pager, listener, itemStore);
    }

    public ScopedKey createTopicRequest(CategoryItem category) {
        StringBuilder builder = BuilderUtil.newBuilderStr("discover");
        builder.append(category == null ? "" : category.id);
        return new ScopedKey(this, builder.toString(), category);
    }

    @Override
    public void onUpdate(ArticleOpenTypes update) {
        if (update instanceof FeedItem) {
            ImpressionTracker tracker = impressionTracker;
            FeedItem item = (FeedItem) update;
            // Each article is reported only on its first impression
            if (tracker.impressions.add(item.id)) {
                // Reached only when add reports an id not seen before, so repeated updates of one
                // item post no event; the event is posted before observers are notified.
                EventBus.post(new RecsysArticleImpressionEvent());
                tracker.notifyChanged();
            }
        }
    }

    @Override
    public boolean accepts(String id) {
        DiscoverFeedState state = getStateHolder().value;
        if (state == null) {
            return false;
        }

        for (CategoryItem category : state.selected) {
            if (category.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEnabledFor(String id) {
        DiscoverFeedState state = getStateHolder().value;
        if (state == null) {
            return false;
        }

        for (CategoryItem category : state.recipients) {
            if (category.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new ConfigSource wraps the feed source on every call, and callers read its value once,
     * treating null as no state.
     */
    public ConfigSource<DiscoverFeedState> getStateHolder() {
        return new ConfigSource<>(feedSource, false);
    }

    @Override
    public void onDeleted(String id) {
        DiscoverFeedState state = getStateHolder().value;
        if (state == null) {
            return;
        }
        // An id found among recipients but not yet selected triggers a user refresh with the
        // selection plus that category. A selected or unknown id changes nothing, and the search
        // stops at the first match.
        for (CategoryItem category : state.recipients) {
            if (category.id.equals(id)) {
                if (!state.selected.contains(category)) {
                    Set selection = new HashSet<>(state.selected);
                    selection.add(category);
                    feedUpdater.startRefresh(selection, null, FeedUpdateSource.USER);
                }
                return;
            }
        }
    }

    public final boolean hasClientId() {
        String result;
        try {
            // Looks up cookies stored for the recsys scheme and authority, with no path, query or
            // fragment.
            List<HttpCookie> cookies = cookieStore.get(new URI(RecsysConfig.SCHEME, RecsysConfig.AUTHORITY, null, null, null));
            result = null;
            // If several cookies are named clientId, the last one in the list wins.
            for (HttpCookie cookie : cookies) {
                if ("clientId".equals(cookie.getName())) {
                    result = cookie.getValue();
                }
            }
            // Called even when no cookie matched, passing null.
            CategoryStore.saveClientId(result);
            return result != null;
        } catch (URISyntaxException ignored) {
        }
        return false;
    }

    @Override
    public boolean isLoaded(String id) {
        return false;
    }

}
