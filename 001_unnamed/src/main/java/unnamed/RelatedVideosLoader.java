/*
 * Builds and sends a related-articles request for a news item, then passes the outcome to the
 * given listener. loadRelated does nothing until the config source holds a FeedSource value. It
 * throws IllegalStateException when the config has no news handler.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

public class RelatedVideosLoader {

    public final NewsRequestFactory config;
    public ConfigSource<FeedSource> relatedSource;

    public RelatedVideosLoader(
            DeviceIdLoader deviceIdLoader,
            NewsRequestFactory config
    ) {
        this.config = config;
        this.relatedSource = new ConfigSource<>(deviceIdLoader, true);
    }

    public void loadRelated(final NewsFeedItem item, final NewsTabFeedSpec account, final ArticleListener listener) {
        FeedSource relatedSource = this.relatedSource.value;
        if (relatedSource == null) {
            return;
        }

        NewsFeedEventLogger newsHandler = config.newsHandler;
        if (newsHandler == null) {
            throw new IllegalStateException();
        }
        // Gathers the item's request data with the shared queue, source and logger into one state
        // object, which is then used to build the url and send the request.
        RelatedArticlesState state = new RelatedArticlesState(
                config.callbackQueue,
                relatedSource, item.info.type,
                item.info.requestId,
                item.info.newsEntryId, account,
                newsHandler,
                item.loading,
                item.dirty,
                item.info.origin
        );
        // Forwards both outcomes unchanged to the caller's listener.
        final ArticleListener relatedListener = new ArticleListener() {
            @Override
            public void onLoadFailed() {
                listener.onLoadFailed();
            }

            @Override
            public void onLoaded(RelatedArticlesEvent event) {
                listener.onLoaded(event);
            }
        };

        Uri.Builder builder = state.newUriBuilder();
        // For example, id 42 with type video appends v1/related/42?type=video&refer_reqid= plus
        // the request id to the state's base uri.
        builder.appendEncodedPath("v1/related").appendEncodedPath(state.id);
        if (!TextUtils.isEmpty(state.type)) {
            builder.appendQueryParameter("type", state.type);
        }
        builder.appendQueryParameter("refer_reqid", state.requestId);
        if (state.pushed) {
            builder.appendQueryParameter("referrer", "push");
        }
        // Preloading is requested only for a non-anonymous account when the request is not a
        // prefetch.
        if (state.account != null && !state.prefetch && !state.account.isAnonymous()) {
            builder.appendQueryParameter("related_preload", "true");
        }
        if (state.origin != null) {
            builder.appendQueryParameter("origin", state.origin);
        }
        String url = builder.build().toString();
        JsonRequest request = new JsonRequest(url, "application/json", state.logger.getLogKey(state.account));
        request.retryable = true;
        state.transport.onItemAction(request, new RelatedArticlesCallback(state, relatedListener));

    }

}
