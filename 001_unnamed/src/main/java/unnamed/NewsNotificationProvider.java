/*
 * Fetches a personality payload and local news notifications from a news backend and turns them
 * into notification bundles. create builds a provider only when the stored hosts and user id are
 * both present. It wires a cookie-backed HTTP stack into a NewsRequestFactory and a FeedSource.
 * Both fetch methods post their work to the main thread and report through their callback: null on
 * failure, otherwise a Result or a list of PushNotification. parseData and toBundle are the static
 * converters from JSON and from feed items.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

import java.net.CookieManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsNotificationProvider extends BaseNewsProvider
{

    /**
     * Builds the inbox and local push requests from the feed source.
     */
    public final NewsRequestFactory httpClient;
    /**
     * Feed source holding hosts, category features and user id; it is passed to every request the
     * factory builds.
     */
    public FeedSource request;

    public static NewsNotificationProvider create()
    {
        NewsFeedStore store = new NewsFeedStore(AppServices.appContext);
        NewsHosts hosts = store.getHosts();
        String userId = store.getUserId();
        // If either value is missing, create returns null, so callers must handle a null provider.
        if (hosts != null && userId != null)
        {
            PersistentCookieStore cookieStore = new PersistentCookieStore("PushManagerCookies", AppServices.appContext, 0L);
            // Passing a null policy gives the CookieManager its default policy. Cookies are kept
            // in the persistent store named PushManagerCookies.
            CookieManager cookieManager = new CookieManager(cookieStore, null);
            HttpRequestManager requestManager = new HttpRequestManager(cookieManager, new DefaultRequestFactory());
            NewsRequestFactory newsRequestFactory = new NewsRequestFactory(requestManager);
            FeedSource feedSource = new FeedSource(hosts, store.getCategoriesFeatures(), userId);
            return new NewsNotificationProvider(feedSource, newsRequestFactory);
        }
        else
        {
            return null;
        }
    }

    public NewsNotificationProvider(FeedSource feedSource, NewsRequestFactory httpClient)
    {
        this.httpClient = httpClient;
        this.request = feedSource;
    }

    @Override
    public void fetchPersonality(final OnResultCallback<BaseNewsProvider.Result> callback)
    {
        // The request is built and sent from the main thread. The caller's callback is invoked
        // only from the JSON callback below.
        MainThreadUtils.post(new Runnable()
        {
            @Override
            public void run()
            {
                InboxRequest apiRequest = httpClient.newInboxRequest(request);
                boolean useBasicRequest;
                // Set before the request is built, so the extended (POST) request is always chosen
                // below.
                useBasicRequest = false;
                JsonCallback jsonCallback = new JsonCallback()
                {
                    @Override
                    public void onSuccess(HttpResponse response, JSONObject result)
                    {
                        Bundle bundle = null;
                        // When the JSON has no data object, parseData gives null and the Result
                        // carries a null bundle while still reporting true.
                        Map<String, String> data = parseData(result);
                        if (data != null)
                        {
                            bundle = AppUtils.buildNotificationBundle(data);
                            bundle.putInt("origin", PushNotification.Origin.NEWSFEED.value);
                        }
                        callback.onResult(new BaseNewsProvider.Result(true, bundle));
                    }

                    @Override
                    public void onFailure(boolean mayChangeUrl, String urlToLoadInBrowser)
                    {
                        // Failure sends null rather than a Result, so callers must tell null apart
                        // from a Result with a null bundle.
                        callback.onResult(null);
                    }
                };
                // The personality path is appended, already encoded, to the inbox request's base
                // URI.
                Uri uri = apiRequest.buildUri().appendEncodedPath("v1/news/nativepush/personality").build();
                JsonRequest backendRequest;
                if (useBasicRequest)
                {
                    backendRequest = new JsonRequest(uri.toString());
                }
                else
                {
                    backendRequest = new JsonRequest(uri.toString(), "application/json", "");
                }
                // The built request is handed to the inbox request's callback together with the
                // JSON handler that reports the result.
                apiRequest.callback.onItemAction(backendRequest, jsonCallback);
            }
        });
    }

    public static Map<String, String> parseData(JSONObject object)
    {
        try
        {
            // A missing or non-object data field throws JSONException, which makes the method
            // return null instead of a partial map.
            JSONObject data = object.getJSONObject("data");
            Map<String, String> dataMap = new HashMap<>();
            Iterator<String> keys = data.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                dataMap.put(key, data.getString(key));
            }
            return dataMap;
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    @Override
    public void fetchNotifications(final OnResultCallback<List<PushNotification>> callback)
    {
        MainThreadUtils.post(new Runnable()
        {
            @Override
            public void run()
            {
                httpClient.newLocalPushRequest(request).load(new BaseFeedLoader.Callback()
                {
                    @Override
                    public void onFailed(BaseFeedLoader loader)
                    {
                        callback.onResult(null);
                    }

                    @Override
                    public void onLoaded(BaseFeedLoader loader, List<Article> newItems)
                    {
                        // The item count is an upper bound. Items that are not NewsFeedItem, or
                        // whose parsing throws IllegalArgumentException, are skipped.
                        List<PushNotification> notifications = new ArrayList<>(newItems.size());
                        OperationTypes notificationFactory = new OperationTypes(AppServices.appContext);
                        Iterator<Article> article = newItems.iterator();
                        while (article.hasNext())
                        {
                            Article next = article.next();
                            if (!(next instanceof NewsFeedItem))
                            {
                                continue;
                            }

                            Bundle bundle = NewsNotificationProvider.toBundle((NewsFeedItem) next);
                            try
                            {
                                // An item that the factory rejects with IllegalArgumentException
                                // is dropped and the loop continues, so one bad item does not fail
                                // the batch.
                                PushNotification notification = notificationFactory.parse(AppServices.appContext, bundle, true);
                                notifications.add(notification);
                            }
                            catch (IllegalArgumentException e)
                            {
                                continue;
                            }
                        }
                        // The list may be empty; null is sent only when loading fails.
                        callback.onResult(notifications);
                    }
                });
            }
        });
    }

    public static Bundle toBundle(NewsFeedItem item)
    {
        // The article id fills the tracking id and both article id keys. Through hashCode it also
        // gives the integer notification id, so the same article always maps to the same id.
        String articleId = item.info.newsEntryId;
        String category = item.category;
        Bundle bundle = new Bundle();
        bundle.putInt("notification_type", OperationTypes.Type.NEWS_ARTICLE.value);
        bundle.putInt("id", articleId.hashCode());
        bundle.putString("title", item.title);
        // Fields are mapped as written here: itemId fills text, subtitle the news id, thumbnailUri
        // the final URL and originalUri the reader mode URL.
        bundle.putString("text", item.itemId);
        bundle.putString("tracking_id", articleId);
        bundle.putBoolean("enable_sound", true);
        bundle.putBoolean("enable_vibration", true);
        bundle.putInt("show_state", PushNotification.ShowState.ANY.value);
        bundle.putBoolean("force_heads_up", true);
        bundle.putInt("news_backend", FeedMode.NewsFeed.value);
        bundle.putString("news_article_id", articleId);
        // imageUri, thumbnailUri and originalUri are dereferenced with toString, so each must be
        // non-null or this method throws.
        bundle.putString("news_icon_url", item.imageUri.toString());
        bundle.putInt("origin", PushNotification.Origin.NEWSFEED.value);
        bundle.putInt("notification_action_type", OperationTypes.Kind.SHOW_NEWSFEED_ARTICLE.value);
        bundle.putString("show_news_request_id", item.info.requestId);
        bundle.putString("show_article_news_id", item.subtitle);
        bundle.putString("show_article_article_id", articleId);
        bundle.putString("show_article_final_url", item.thumbnailUri.toString());
        bundle.putString("show_article_reader_mode_url", item.originalUri.toString());
        bundle.putString("show_article_open_type", item.contentMode.value);
        bundle.putString("show_news_backend", "newsfeed");
        bundle.putString("newsfeed_type", "normal");
        bundle.putString("newsfeed_category", category);
        return bundle;
    }
}
