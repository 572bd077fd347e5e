package unnamed;

import android.accounts.Account;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The clip server calls of the cinema pages: pages of posts by tag, by channel and related to a
 * post, made with the feed source and news settings of the clip channel repository. A next page
 * follows the previous page's next id; a first page that is not a refresh is read from the cache.
 */
public class ClipApi {
    /**
     * The signed-in clip account; null while no one is signed in.
     */
    public static class Session {
        public Account account;
    }

    public final ChannelRepository repository;
    public final Session session = new Session();
    public final RequestContext requestContext = new RequestContext();

    public ClipApi(ChannelRepository repository) {
        this.repository = repository;
    }

    public void loadPosts(String tag, PagedResult page, boolean refresh, String category,
                          FeedRequester.ResultCallback<ListResult<?>> callback) {
        FeedRequester requester = newRequester(callback);
        if (requester == null) return;
        Uri.Builder builder = requester.newUriBuilder().appendEncodedPath("clip/v1/video/tag")
                .appendQueryParameter("tag", tag);
        if (!TextUtils.isEmpty(category)) {
            builder.appendQueryParameter("category", category);
        }
        send(requester, builder, !refresh && page == null, page, null, callback);
    }

    public void loadChannel(String channel, PagedResult page,
                            FeedRequester.ResultCallback<ListResult<?>> callback) {
        FeedRequester requester = newRequester(callback);
        if (requester == null) return;
        Uri.Builder builder = requester.newUriBuilder().appendEncodedPath("clip/v1/video/channel")
                .appendQueryParameter("channel", channel);
        send(requester, builder, false, page, null, callback);
    }

    public void loadRelated(String postId, String category, PagedResult page,
                            FeedRequester.ResultCallback<ListResult<?>> callback) {
        FeedRequester requester = newRequester(callback);
        if (requester == null) return;
        Uri.Builder builder = requester.newUriBuilder().appendEncodedPath("clip/v1/video/related")
                .appendQueryParameter("original_post_id", postId);
        if (!TextUtils.isEmpty(category)) {
            builder.appendQueryParameter("category", category);
        }
        send(requester, builder, false, page, postId, callback);
    }

    public final FeedRequester newRequester(FeedRequester.ResultCallback<?> callback) {
        FeedSource source = repository.sourceLoader.value;
        if (!ChannelRepository.checkSession(source, callback)) return null;
        FeedRequester requester = repository.config.newPlaybackRequest(source, null);
        return requester.isSettingReady(callback) ? requester : null;
    }

    public final void send(FeedRequester requester, Uri.Builder builder, boolean fromCache,
                           PagedResult page, String itemId,
                           FeedRequester.ResultCallback<ListResult<?>> callback) {
        LoadMoreCursor cursor = page == null ? null : new LoadMoreCursor(page.hasMore, page.nextId);
        FeedRequester.CachedRequest request = requester.createCachedRequest(builder, fromCache,
                cursor, requester.buildRequestBody(itemId));
        requester.dispatcher.load(request, requester.new ParsingResponseHandler<ListResult<?>>(
                new ClipApiResult.ListResultParser(), callback), callback);
    }
}
