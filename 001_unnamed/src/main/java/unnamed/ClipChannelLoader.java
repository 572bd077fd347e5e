package unnamed;

import android.net.Uri;

/**
 * Loads one page of a clip channel's posts from the news server for the session's current feed
 * source. A first page that is not a refresh is read from the cache, or from the server when the
 * cache has none (a new install); a next page follows the previous page's next id.
 */
public class ClipChannelLoader implements ListConfig {
    public final FeedManager feedManager;

    public ClipChannelLoader(FeedManager feedManager) {
        this.feedManager = feedManager;
    }

    @Override
    public void load(String key, boolean refresh, PagedResult page, Object extra,
                     FeedRequester.ResultCallback callback) {
        FeedSource source = ArticleFeedPresenter.getCurrentResult(feedManager.feedbackManager);
        FeedRequester requester = feedManager.feedConfig.newPlaybackRequest(source, null);
        if (!requester.isSettingReady(callback)) return;
        Uri.Builder builder = requester.newUriBuilder().appendEncodedPath("v1/clip/channel")
                .appendQueryParameter("channel", key);
        LoadMoreCursor cursor = page == null ? null : new LoadMoreCursor(page.hasMore, page.nextId);
        boolean fromCache = !refresh && page == null;
        FeedRequester.CachedRequest request = requester.createCachedRequest(builder,
                fromCache, cursor, requester.buildDefaultBody());
        FeedRequester.ResultCallback<ListResult<?>> target = !fromCache ? callback
                : new FeedRequester.ResultCallback<ListResult<?>>() {
            @Override
            public void onSuccess(ListResult<?> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(ApiError error) {
                load(key, true, null, extra, callback);
            }
        };
        requester.dispatcher.load(request, requester.new ParsingResponseHandler<ListResult<?>>(
                new ClipApiResult.ListResultParser(), requester.new ItemCacheCallback(target, key)), callback);
    }
}
