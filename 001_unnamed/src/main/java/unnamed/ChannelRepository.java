package unnamed;

import android.net.Uri;

/**
 * The news server calls about clips, made with the current feed source and the news settings.
 */
public class ChannelRepository extends FeedFlag {
    public final DeviceIdLoader sourceLoader;
    public final ArticleFeedPresenter settingsLoader;
    public final NewsRequestFactory config;

    public ChannelRepository(DeviceIdLoader sourceLoader, ArticleFeedPresenter settingsLoader,
                             NewsRequestFactory config) {
        this.sourceLoader = sourceLoader;
        this.settingsLoader = settingsLoader;
        this.config = config;
    }

    /**
     * Starts loading the news settings unless they are loaded or loading.
     */
    @Override
    public void refresh() {
        settingsLoader.startLoad();
    }

    /**
     * Clips are on once the loaded news settings say so; off while they are not loaded.
     */
    @Override
    public boolean isEnabled() {
        NewsSettings settings = settingsLoader.value;
        return settingsLoader.hasValue && settings != null && settings.instaClipsEnabled;
    }

    /**
     * Error -1 when the feed source is not loaded yet, as FeedRequester.isSettingReady reports it.
     */
    public static boolean checkSession(FeedSource session, FeedRequester.ResultCallback<?> callback) {
        if (session == null) {
            if (callback != null) {
                callback.onError(new ApiError(-1, "setting not ready."));
            }
            return false;
        }
        return true;
    }

    /**
     * Loads a page of the clip channel's posts related to a post; the first page when page is null.
     */
    public void load(String postId, String channelId, PagedResult page,
                     FeedRequester.ResultCallback callback) {
        FeedSource session = sourceLoader.value;
        if (!checkSession(session, callback)) return;
        FeedRequester requester = config.newPlaybackRequest(session, null);
        if (!requester.isSettingReady(callback)) return;
        Uri.Builder builder = requester.newUriBuilder().appendEncodedPath("v1/clip/channel")
                .appendQueryParameter("channel", channelId);
        LoadMoreCursor cursor = page == null ? null : new LoadMoreCursor(page.hasMore, page.nextId);
        FeedRequester.CachedRequest request = requester.createCachedRequest(builder, false, cursor,
                requester.buildRequestBody(postId));
        requester.dispatcher.load(request, requester.new ParsingResponseHandler<ListResult<?>>(
                new ClipApiResult.ListResultParser(), callback), callback);
    }
}
