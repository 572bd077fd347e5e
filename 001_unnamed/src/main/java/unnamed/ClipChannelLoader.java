package unnamed;

import android.net.Uri;

/**
 * Loads one page of a clip channel's posts from the news server for the session's current feed
 * source. A first page that is not a refresh is read from the cache; a next page follows the
 * previous page's next id.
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
        FeedRequester.CachedRequest request = requester.createCachedRequest(builder,
                !refresh && page == null, cursor, requester.buildDefaultBody());
        requester.dispatcher.load(request, requester.new ParsingResponseHandler<ListResult<?>>(
                new ApiResult2.ListResultParser(), requester.new ItemCacheCallback(callback, key)), callback);
    }
}
