package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Loads the news categories of the current server: every supported category in the user's order,
 * and the ones the user selected. Saving writes the order and the selection back and reloads.
 */
public class FeedStorage extends ValueLoader<PageDescriptor> {
    public final NewsFeedStore store;
    public final NewsRequestFactory requestFactory;
    public final DeviceIdLoader sourceLoader;
    public final Executor executor;

    public FeedStorage(NewsFeedStore store, NetworkStateTracker networkStateTracker,
                       NewsRequestFactory requestFactory, DeviceIdLoader sourceLoader, Executor executor) {
        super(networkStateTracker);
        this.store = store;
        this.requestFactory = requestFactory;
        this.sourceLoader = sourceLoader;
        this.executor = executor;
    }

    @Override
    public PendingCancel load(ResultCallback<PageDescriptor> resultCallback) {
        NewsHosts hosts = store.getHosts();
        if (hosts == null) {
            resultCallback.onResult(null);
            return null;
        }
        resultCallback.onResult(new PageDescriptor(hosts.primaryUrl.getHost(), hosts,
                new ArrayList<>(store.getSupportedSubscriptions()),
                new ArrayList<>(store.getSelectedSubscriptions())));
        return null;
    }

    /**
     * The position of each category is its index in the given list.
     */
    public void saveCategories(List<NewsTab> categories, Collection<NewsTab> selected) {
        List<ContentValues> values = new ArrayList<>(categories.size());
        for (int i = 0; i < categories.size(); i++) {
            NewsTab tab = categories.get(i);
            values.add(store.buildSubscriptionValues(tab, true, selected.contains(tab), i));
        }
        ContentResolver resolver = store.appContext.getContentResolver();
        resolver.delete(SubscriptionContract.CONTENT_URI, null, null);
        if (!values.isEmpty()) {
            resolver.bulkInsert(SubscriptionContract.CONTENT_URI,
                    values.toArray(new ContentValues[values.size()]));
        }
        store.subscriptionCache = null;
        store.selectedSubscriptionCache = null;
        reset();
    }
}
