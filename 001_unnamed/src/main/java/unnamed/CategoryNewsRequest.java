/*
 * Builds an offline-refresh feed request for one news topic. appendParams adds the topic path and
 * query parameters to the base URL, createRequest wraps the URL in a JSON request, and parseItems
 * hands the response to the converter without using the raw body string.
 */
package unnamed;

import android.net.Uri;

import java.util.List;

import org.json.JSONException;

public class CategoryNewsRequest extends BaseFeedLoader {
    public final String topic;
    public final int itemCount;

    public CategoryNewsRequest(DualSelectionCallback selectionCallback, FeedSource source, NewsTabFeedSpec account, String topic, int itemCount) {
        super(selectionCallback, account, source, null, false, false);
        this.topic = topic;
        this.itemCount = itemCount;
    }

    @Override
    public List<Article> parseItems(FeedResponse response, String body) throws JSONException {
        return this.converter.createItemsFromPayload(response, null);
    }

    @Override
    public JsonRequest createRequest(String url) {
        return new CompressionPreference(url, "application/json", "");
    }

    @Override
    public void appendParams(Uri.Builder builder) {
        super.appendParams(builder);
        // The topic "topnews" has its own endpoint; any other topic becomes the last path segment
        // under v1/news/category, e.g. "sports" gives v1/news/category/sports.
        if ("topnews".equals(this.topic)) {
            builder.appendEncodedPath("v1/news/main");
        } else {
            builder.appendEncodedPath("v1/news/category").appendEncodedPath(this.topic);
        }

        builder.appendQueryParameter("action", "refresh");
        builder.appendQueryParameter("type", "offline");
        // itemCount is sent as text, e.g. 20 becomes request_count=20.
        builder.appendQueryParameter("request_count", String.valueOf(this.itemCount));
    }
}
