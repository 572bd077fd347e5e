package unnamed;

/**
 * Loads the local news cities offered by the news server the user is on. The list is kept in the
 * news feed preferences per host, so the value is null until the server's list has been stored.
 */
public class LocalNewsUserUpdater extends ValueLoader<CityList> {
    public final NewsFeedStore store;
    public final DeviceIdLoader sourceLoader;
    public final NewsRequestFactory requestFactory;

    public LocalNewsUserUpdater(NewsFeedStore store, NetworkStateTracker networkStateTracker,
                                DeviceIdLoader sourceLoader, NewsRequestFactory requestFactory) {
        super(networkStateTracker);
        this.store = store;
        this.sourceLoader = sourceLoader;
        this.requestFactory = requestFactory;
    }

    public CityList getConfig() {
        return hasValue ? value : null;
    }

    @Override
    public PendingCancel load(ResultCallback<CityList> resultCallback) {
        NewsHosts hosts = store.getHosts();
        resultCallback.onResult(hosts == null ? null : store.getLocalNewsCities(hosts.primaryUrl));
        return null;
    }
}
