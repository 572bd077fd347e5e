/*
 * Builds one paged article-list URL, sends it as a cacheable JSON request and turns the JSON reply
 * into feed items for a caller. fetch hands the request to the listener field's onItemAction
 * together with a new ArticleResponseHandler, then records that handler as pending in
 * requestQueue. On success the handler parses the articles, tells requestQueue the request
 * finished and passes the items to the Listener. On failure it tells requestQueue the request
 * failed and calls Listener.onFailure. The listener field and the Listener passed to fetch are
 * different objects.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleFeed {
    public final DualSelectionCallback listener;
    public final RecsysPositionStore requestQueue;
    public final Uri.Builder urlBuilder = new Uri.Builder();

    public interface Listener {
        void onFailure(ArticleFeed feed);

        void onArticles(ArticleFeed feed, List<FeedItem> items, int totalArticles, boolean hasMore);
    }

    public class ArticleResponseHandler extends JsonCallback {
        public final Listener listener;

        public ArticleResponseHandler(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(HttpResponse response, JSONObject json) throws JSONException {
            JSONArray articleArray = json.getJSONArray("articles");
            ArrayList<Article> articles = new ArrayList(articleArray.length());
            for (int i = 0; i < articleArray.length(); i++) {
                Article article = Article.fromJson(articleArray.getJSONObject(i));
                if (article != null) {
                    articles.add(article);
                }
            }
            IndexedBundle indexedBundle = new IndexedBundle(articles.toArray(new Article[articles.size()]), json.getInt("started_at"));
            // hasMore is true when 20 or more articles survived parsing, so a page of exactly 20
            // still reports more; entries dropped as null do not count.
            boolean hasMore = indexedBundle.articles.length >= 20;
            ArrayList<FeedItem> feedItems = FeedItems.fromArticles(indexedBundle.articles);
            int startPos = indexedBundle.index;
            ArticleFeed.getRequestQueue(ArticleFeed.this).onRequestFinished(this);
            // The third argument is the started_at index read from the reply, not an article
            // count.
            this.listener.onArticles(ArticleFeed.this, feedItems, startPos, hasMore);
        }

        @Override
        public void onFailure(boolean z, String errorMessage) {
            ArticleFeed.this.requestQueue.onRequestFailed(this);
            this.listener.onFailure(ArticleFeed.this);
        }
    }

    public static RecsysPositionStore getRequestQueue(ArticleFeed feed) {
        return feed.requestQueue;
    }

    public ArticleFeed(DualSelectionCallback listener, RecsysPositionStore requestQueue, int page, int seed, String urlFragment) {
        String SCHEME = RecsysConfig.SCHEME;
        this.urlBuilder.scheme(SCHEME);
        urlBuilder.encodedAuthority(RecsysConfig.AUTHORITY);
        this.urlBuilder.path(urlFragment);
        this.listener = listener;
        this.requestQueue = requestQueue;
        this.urlBuilder.appendQueryParameter("images_only", "1");
        // start is sent only for pages other than 0: page 2 with seed 40 gives
        // images_only=1&start=40&page=2, while page 0 gives images_only=1&page=0.
        if (page != 0) {
            this.urlBuilder.appendQueryParameter("start", String.valueOf(seed));
        }
        this.urlBuilder.appendQueryParameter("page", String.valueOf(page));
    }


    public JsonCallback createHandler(Listener listener) {
        return new ArticleResponseHandler(listener);
    }

    public void fetch(Listener listener) {
        JsonCallback callback = createHandler(listener);
        String url = urlBuilder.build().toString();
        JsonRequest request = new JsonRequest(url);
        request.cacheable = true;
        this.listener.onItemAction(request, callback);
        requestQueue.pending.put(callback, new RecsysPositionStore.PendingRequest());
    }
}
