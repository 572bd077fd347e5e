package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the news categories of the current server: every supported category in the user's order,
 * and the ones the user selected; the server's list is asked for while none is stored. Saving writes the order and the selection back and reloads.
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
    public PendingCancel load(final ResultCallback<PageDescriptor> resultCallback) {
        final NewsHosts hosts = store.getHosts();
        if (hosts == null) {
            resultCallback.onResult(null);
            return null;
        }
        if (!store.getSupportedSubscriptions().isEmpty()) {
            resultCallback.onResult(describe(hosts));
            return null;
        }
        // No categories known yet: the server's list (v1/news/categories, each with an id, a name
        // and whether it is subscribed, that is shown at first) is stored, and the categories known then are given either way.
        sourceLoader.addListener(new AccountListener<FeedSource>() {
            @Override
            public void onValue(FeedSource source) {
                sourceLoader.listeners.remove(this);
                if (source == null) {
                    resultCallback.onResult(describe(hosts));
                    return;
                }
                Uri uri = new FeedLoaderBase(source) { }.newUriBuilder()
                        .appendEncodedPath("v1/news/categories").build();
                requestFactory.new CallbackAdapter().onItemAction(new JsonRequest(uri.toString()), new JsonCallback() {
                    @Override
                    public void onSuccess(HttpResponse response, JSONObject json) throws JSONException {
                        JSONArray array = json.getJSONArray("categories");
                        List<NewsTab> tabs = new ArrayList<>(array.length());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject category = array.getJSONObject(i);
                            tabs.add(new NewsTab(category.getString("id"), category.optString("name", ""),
                                    category.optBoolean("subscribed"), false));
                        }
                        store.saveSubscriptions(tabs);
                        // The local news cities the server offers and the city it located the
                        // user in, as the first commit's category lists carry them (city_list,
                        // cur_city_id): stored, and the located city offered (FeedManager).
                        JSONArray cities = json.optJSONArray("city_list");
                        if (cities != null) {
                            List<CityEntry> entries = new ArrayList<>(cities.length());
                            for (int i = 0; i < cities.length(); i++) {
                                entries.add(CityEntry.fromJson(cities.getJSONObject(i)));
                            }
                            store.setLocalNewsCities(hosts.primaryUrl, new CityList(entries));
                            AppServices.getPreferences(PrefCategory.NEWSFEED).edit().putString(
                                    "last_located_local_news_city", json.optString("cur_city_id", null)).apply();
                            FeedManager manager = AppServices.getSessionRegistry().getFeedManager();
                            manager.channelProvider.reset();
                            manager.channelProvider.addListener(null);
                            manager.loadProfileImage();
                        }
                        resultCallback.onResult(describe(hosts));
                    }

                    @Override
                    public void onFailure(boolean retry, String message) {
                        resultCallback.onResult(describe(hosts));
                    }
                });
            }

            @Override
            public void onReset() {
            }
        });
        return null;
    }

    public final PageDescriptor describe(NewsHosts hosts) {
        return new PageDescriptor(hosts.primaryUrl.getHost(), hosts,
                new ArrayList<>(store.getSupportedSubscriptions()),
                new ArrayList<>(store.getSelectedSubscriptions()));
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
