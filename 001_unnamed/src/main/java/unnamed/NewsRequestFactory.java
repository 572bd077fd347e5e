/*
 * Creates the app's news requests and chooses how each one reaches the HttpRequestManager. Most
 * requests get a fresh CallbackAdapter that sends straight to the transport. Feed, page, local
 * push and push refresh requests share one CallbackQueue, which keeps a single request in flight
 * and starts the next when the wrapped callback of the current one finishes.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsRequestFactory {

    /**
     * Wraps a listener so that onDone runs after the delegate has handled success or failure;
     * onDone runs only if the delegate returns normally.
     */
    public static class ForwardingCallback implements ResponseListener {
        public final ResponseListener delegate;
        public final Runnable onDone;

        public ForwardingCallback(ResponseListener delegate, final Runnable onDone) {
            this.delegate = delegate;
            this.onDone = onDone;
        }

        @Override
        public void onSuccess() {
            delegate.onSuccess();
            onDone.run();
        }

        @Override
        public void onFailure(boolean cancelled, String message) {
            delegate.onFailure(cancelled, message);
            onDone.run();
        }
    }

    /**
     * JSON version of ForwardingCallback; in onHeaders and onBody, onDone runs only when the
     * delegate returns true, and the delegate's result is passed back unchanged.
     */
    public static class ForwardingJsonCallback extends JsonCallback {
        public final JsonCallback delegate;
        public final Runnable onDone;

        public ForwardingJsonCallback(JsonCallback delegate, final Runnable onDone) {
            this.delegate = delegate;
            this.onDone = onDone;
        }

        @Override
        public void onSuccess(HttpResponse response, JSONObject object) throws JSONException {
            delegate.onSuccess(response, object);
            onDone.run();
        }

        @Override
        public void onFailure(boolean cancelled, String message) {
            delegate.onFailure(cancelled, message);
            onDone.run();
        }

        @Override
        public boolean onHeaders(HttpResponse response) throws IOException {
            if (delegate.onHeaders(response)) {
                onDone.run();
                return true;
            }
            return false;
        }

        @Override
        public boolean onBody(HttpResponse response) {
            if (delegate.onBody(response)) {
                onDone.run();
                return true;
            }
            return false;
        }
    }

    /**
     * Inner class, so it uses the enclosing factory's transport; each call sends its request at
     * once, with no queuing.
     */
    public class CallbackAdapter implements DualSelectionCallback {
        @Override
        public void onItemSelected(StringRequest request, ResponseListener callback) {
            transport.requestString(request, callback);
        }

        @Override
        public void onItemAction(JsonRequest request, JsonCallback callback) {
            transport.requestJson(request, callback);
        }
    }

    /**
     * The head of pending is the request in flight and later entries wait their turn. Trace: A
     * arrives on an empty queue and starts; B arrives while A is pending and waits; A's callback
     * calls run, which removes A and starts B.
     */
    public class CallbackQueue implements DualSelectionCallback, Runnable {
        public final ArrayDeque<Runnable> pending = new ArrayDeque<>(1);

        @Override
        public void onItemSelected(final StringRequest request, ResponseListener callback) {
            // The queue itself is the onDone action, so completing this request advances the
            // queue.
            final ResponseListener wrappedCallback = new ForwardingCallback(callback, this);
            // Read before adding, so only a request arriving on an empty queue starts at once.
            final boolean shouldStart = pending.isEmpty();
            pending.addLast(new Runnable() {
                @Override
                public void run() {
                    transport.requestString(request, wrappedCallback);
                }
            });
            // The entry is added before it runs, so a callback that fires synchronously inside the
            // transport call still finds it at the head to remove.
            if (shouldStart) {
                pending.getFirst().run();
            }
        }

        @Override
        public void onItemAction(final JsonRequest request, JsonCallback callback) {
            final JsonCallback wrappedCallback = new ForwardingJsonCallback(callback, this);
            final boolean shouldStart = pending.isEmpty();
            pending.addLast(new Runnable() {
                @Override
                public void run() {
                    transport.requestJson(request, wrappedCallback);
                }
            });
            if (shouldStart) {
                pending.getFirst().run();
            }
        }

        /**
         * Must be called exactly once per started request: an extra call would drop a waiting
         * request without running it, and a call on an empty deque throws NoSuchElementException.
         */
        @Override
        public void run() {
            pending.removeFirst();
            if (!pending.isEmpty()) {
                pending.getFirst().run();
            }
        }
    }

    /**
     * One shared instance, built once with a null argument, handed to the token, prefetch, feed,
     * page and push requests.
     */
    public final static NewsTabFeedSpec defaultDecoder = new DefaultAccount(null);

    /**
     * Shared by every feed, page, local push and push refresh request from this factory, so those
     * requests run one at a time.
     */
    public final CallbackQueue callbackQueue = new CallbackQueue();

    public final HttpRequestManager transport;

    /**
     * Read at each newPlaybackRequest call and null until assigned, so it must be set before
     * playback requests that need it are created.
     */
    public NewsFeedEventLogger newsHandler;

    public NewsRequestFactory(HttpRequestManager transport) {
        this.transport = transport;
    }

    public AuthApi newCategoryRequest(UserInfo user) {
        return new AuthApi(new CallbackAdapter(), user);
    }

    public TokenRequest newTokenRequest(String baseUrl, int accountId, FeedSource feedSource) {
        return new TokenRequest(baseUrl, accountId, new CallbackAdapter(), feedSource,
                defaultDecoder);
    }

    public ApiRequestBuilder newSessionRequest(FeedSource feedSource) {
        return new ApiRequestBuilder(new CallbackAdapter(), feedSource);
    }

    public ServiceBundle newProfileRequest(FeedSource feedSource, NewsFeedStore newsFeedStore) {
        return new ServiceBundle(new CallbackAdapter(), feedSource, newsFeedStore);
    }

    public PrefetchRequest newPrefetchRequest(FeedSource feedSource, boolean prefetch) {
        return new PrefetchRequest(new CallbackAdapter(), feedSource, defaultDecoder, prefetch);
    }

    public EventsPayloadBuilder newEventsRequest(FeedSource feedSource, boolean isEnabled, Map<String, String> additionalData,
                                          List<NewsFeedEventLogger.NewsFeedEvent> newsEvents,
                                          List<NewsFeedEventLogger.NewsFeedEvent> videoEvents,
                                          List<NewsFeedEventLogger.NewsFeedEvent> clipEvents,
                                          List<NewsFeedEventLogger.NewsFeedEvent> socialEvents) {
        return new EventsPayloadBuilder(new CallbackAdapter(), feedSource, isEnabled, additionalData, newsEvents,
                videoEvents, clipEvents, socialEvents);
    }

    public FeedRequester newPlaybackRequest(FeedSource feedSource, SettingsHolder settingsHolder) {
        return new FeedRequester(new CallbackAdapter(), feedSource, settingsHolder, newsHandler);
    }

    public RelatedPubsRequest newSearchRequest(FeedSource feedSource, String searchQuery,
                                        DiskCache feedCache) {
        return new RelatedPubsRequest(new CallbackAdapter(), feedSource, searchQuery, feedCache);
    }

    public CategoryNewsRequest newFeedRequest(FeedSource feedSource, String categoryId, int category) {
        return new CategoryNewsRequest(callbackQueue, feedSource, defaultDecoder, categoryId, category);
    }

    public FollowedVideosRequest newPageRequest(int pageSize, FeedSource feedSource) {
        return new FollowedVideosRequest(pageSize, callbackQueue, feedSource, defaultDecoder);
    }

    public CategoryListLoader newChannelRequest(FeedSource feedSource, DiskCache feedCache) {
        return new CategoryListLoader(new CallbackAdapter(), feedSource, feedCache);
    }

    public RequestBundle newArticleRequest(UserInfo user, String articleId, boolean useCache, List<PullSpinnerController.RequestEvent> listenerList) {
        return new RequestBundle(new CallbackAdapter(), user, articleId, useCache, listenerList);
    }

    public DeviceRequest newDeviceRequest(FeedId category) {
        return new DeviceRequest(new CallbackAdapter(), category);
    }

    public DeviceIdManager newUserRequest(UserInfo user) {
        return new DeviceIdManager(new CallbackAdapter(), user);
    }

    public ShareRequest newShareRequest(FeedSource feedSource) {
        return new ShareRequest(new CallbackAdapter(), feedSource);
    }

    public RelatedArticlesParser newLikeRequest(FeedSource feedSource, DiskCache feedCache) {
        return new RelatedArticlesParser(new CallbackAdapter(), feedSource, feedCache);
    }

    public FollowedVideoUrlBuilder newCommentRequest(FeedSource feedSource) {
        return new FollowedVideoUrlBuilder(new CallbackAdapter(), feedSource);
    }

    public PushRequest newLocalPushRequest(FeedSource feedSource) {
        // Same PushRequest type as newPushRefreshRequest, differing only in the endpoint path.
        return new PushRequest(callbackQueue, feedSource, defaultDecoder, "v1/news/client_local_push");
    }

    public SessionParamsBuilder newReportRequest(FeedSource feedSource) {
        return new SessionParamsBuilder(new CallbackAdapter(), feedSource);
    }

    public PushRequest newPushRefreshRequest(FeedSource feedSource) {
        return new PushRequest(callbackQueue, feedSource, defaultDecoder, "v1/news/push_refresh");
    }

    public InboxRequest newInboxRequest(FeedSource feedSource) {
        return new InboxRequest(new CallbackAdapter(), feedSource);
    }
}
