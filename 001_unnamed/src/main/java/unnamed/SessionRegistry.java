package unnamed;

import android.content.Context;

/**
 * The news session: one object behind the feed getters of AppServices. The feed manager is built
 * on first use, from the selection loader the session was created with.
 */
public class SessionRegistry {
    public final Context context;
    public final NetworkStateTracker networkStateTracker;
    public final ValueLoader<NewsData> newsDataLoader;
    public FeedManager feedManager;
    public ListConfig listConfig;
    public ListConfig channels;
    public ClipService clipService;
    public DiscoverFeed discoverFeed;

    public SessionRegistry(Context context, NetworkStateTracker networkStateTracker,
                           ValueLoader<NewsData> newsDataLoader) {
        this.context = context;
        this.networkStateTracker = networkStateTracker;
        this.newsDataLoader = newsDataLoader;
    }

    public FeedManager getFeedManager() {
        if (feedManager == null) {
            feedManager = new FeedManager(context, networkStateTracker, newsDataLoader);
        }
        return feedManager;
    }

    public DiscoverFeed getDiscoverFeed() {
        if (discoverFeed == null) {
            discoverFeed = new DiscoverFeed(context, networkStateTracker, newsDataLoader);
        }
        return discoverFeed;
    }

    /**
     * The city feed is the feed manager: its subscriptions are the city news tabs.
     */
    public FeedManager getCityFeed() {
        return getFeedManager();
    }

    /**
     * The current session; its list config loads clip channels.
     */
    public SessionRegistry getCurrent() {
        if (listConfig == null) {
            listConfig = new ClipChannelLoader(getFeedManager());
        }
        return this;
    }

    /**
     * The registry of the session's loaders; its channels load clip channels.
     */
    public SessionRegistry getRegistry() {
        if (channels == null) {
            channels = getCurrent().listConfig;
        }
        return this;
    }

    /**
     * The clip service, over the feed manager's clip channel repository.
     */
    public ClipService getClipService() {
        if (clipService == null) {
            clipService = new ClipService(new ClipApi(getFeedManager().syncTasks));
        }
        return clipService;
    }

    /**
     * The loader of the news selection (category, locale and ids) the feed is built for.
     */
    public ValueLoader<NewsData> getCategoryManager() {
        return newsDataLoader;
    }

    public NewsDataLoader getNewsSettings() {
        return (NewsDataLoader) newsDataLoader;
    }
}
