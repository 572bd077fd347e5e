/*
 * Loads one feed page and turns it into articles. load builds the URI from the feed source, lets
 * appendParams add query parameters, wraps the URL in a cacheable JSON request whose body getBody
 * picks on demand, and sends it through api. On success the JSON is parsed into a FeedResponse and
 * handed to the subclass's parseItems with the source's primary URL as base. The outcome goes to
 * the Callback, which also receives the loader itself so a caller can tell several loaders apart.
 */
package unnamed;

import android.net.Uri;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFeedLoader extends FeedLoaderBase {
    public final DualSelectionCallback api;
    public final NewsUrlBuilder converter;
    public final NewsFeedEventLogger session;
    public final boolean summaryOnly;
    public final NewsTabFeedSpec params;
    public final boolean refresh;

    public interface Callback {
        void onLoaded(BaseFeedLoader viewModel, List<Article> info);
        void onFailed(BaseFeedLoader viewModel);
    }

    public BaseFeedLoader(DualSelectionCallback api, NewsTabFeedSpec account, FeedSource source, NewsFeedEventLogger session, boolean summaryOnly, boolean refresh) {
        super(source);
        this.api = api;
        this.session = session;
        this.converter = new NewsUrlBuilder(source, account);
        this.params = account;
        this.summaryOnly = summaryOnly;
        this.refresh = refresh;
    }

    /**
     * The body is built lazily when the request asks for it: an empty string without a session,
     * the session's log key for params when summaryOnly is false, otherwise the body from the
     * session's request data store.
     */
    public JsonRequest createRequest(String url) {
        return new JsonRequest(url, "application/json", "") {
            @Override
            public String getBody() {
                NewsTabFeedSpec recSelection = null;
                if (session != null) {
                    if (!summaryOnly) {
                        return session.getLogKey(params);
                    } else {
                        return session.requestDataStore.getRequestBody(recSelection);
                    }
                } else {
                    return "";
                }
            }
        };
    }

    /**
     * Subclasses override this to change the query; the default asks the server to leave out the
     * summary.
     */
    public void appendParams(Uri.Builder builder) {
        builder.appendQueryParameter("exclude", "summary");
    }

    public void load(final Callback callback) {
        Uri.Builder builder = newUriBuilder();
        appendParams(builder);
        JsonRequest request = createRequest(builder.build().toString());
        request.cacheable = true;
        api.onItemAction(request, new JsonCallback() {
            @Override
            public void onSuccess(HttpResponse response, JSONObject json) throws JSONException {
                FeedResponse data = FeedResponse.parse(json);
                // parseItems receives the source's primary URL as the base for resolving links; a
                // JSONException from parsing propagates out of onSuccess through its throws
                // clause.
                callback.onLoaded(BaseFeedLoader.this, BaseFeedLoader.this.parseItems(data, source.endpoint.primaryUrl.toString()));
            }

            @Override
            public void onFailure(boolean canRetry, String error) {
                callback.onFailed(BaseFeedLoader.this);
            }
        });
    }

    /**
     * Converts a parsed response into articles; baseUrl is the source's primary endpoint URL.
     */
    public abstract List<Article> parseItems(FeedResponse response, String baseUrl) throws JSONException;
}
