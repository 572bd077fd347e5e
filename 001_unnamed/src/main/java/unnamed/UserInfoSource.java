package unnamed;

/**
 * Loads the news server to talk to: the hosts kept in the news feed preferences (the hosts_*
 * settings) and the feed type asked of them. With no hosts stored the value is null, and the feed
 * has no server.
 */
public class UserInfoSource extends ValueLoader<UserInfo> {
    public final NewsFeedStore store;
    public final NewsRequestFactory requestFactory;
    public final ValueLoader<NewsData> newsDataLoader;

    public UserInfoSource(NewsFeedStore store, NetworkStateTracker networkStateTracker,
                          NewsRequestFactory requestFactory, ValueLoader<NewsData> newsDataLoader) {
        super(networkStateTracker);
        this.store = store;
        this.requestFactory = requestFactory;
        this.newsDataLoader = newsDataLoader;
    }

    @Override
    public PendingCancel load(ResultCallback<UserInfo> resultCallback) {
        NewsHosts hosts = store.getHosts();
        // Hosts stored without the locale they serve serve the news selection's.
        newsDataLoader.startLoad();
        if (hosts != null && hosts.config == null && newsDataLoader.value != null) {
            hosts = new NewsHosts(hosts.primaryUrl, hosts.fallbackUrl, hosts.overrideUrl, hosts.urlSource,
                    newsDataLoader.value.id);
        }
        resultCallback.onResult(hosts == null ? null : new UserInfo(hosts, store.getCategoriesFeatures()));
        return null;
    }
}
