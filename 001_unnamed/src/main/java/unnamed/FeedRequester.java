/*
 * Builds feed requests for one FeedSource and sends them through an inner RequestDispatcher that
 * wraps the given HTTP client. The request factories attach the device id and token from settings,
 * the source's config and name, and a JSON body built from the event logger. Before sending, the
 * dispatcher checks that the source is configured and, for network modes, that the device is
 * connected, and it reports failures to a ResultCallback. Cache modes read from or write to
 * SocialCache. ParsingResponseHandler turns JSON replies into typed results, and ItemCacheCallback
 * forwards list results and queues impressions in the shared NewsFeedEventLogger.
 */
package unnamed;

import android.net.Uri;
import unnamed.SocialRequest.BaseRequestParams;
import android.text.TextUtils;

import com.opera.mini.nativc.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedRequester extends FeedLoaderBase {
    public final RequestDispatcher dispatcher;
    public final NewsFeedEventLogger session;

    /**
     * May be null, in which case the request factories pass a null device id and token.
     */
    public SettingsHolder settings;

    public FeedRequester(DualSelectionCallback httpClient, FeedSource source,
                         SettingsHolder settings, NewsFeedEventLogger session) {
        super(source);
        this.dispatcher = new RequestDispatcher(httpClient);
        this.settings = settings;
        this.session = session;
    }

    /**
     * Starts from the logger's event JSON for itemId and adds the replay cache JSON under
     * instaclips_played_list when there is one. If that put throws JSONException, the key is left
     * out and the rest of the body is still sent.
     */
    public final String buildRequestBody(String itemId) {
        JSONObject payload = session.getEventJson(itemId);
        JSONObject instaClipsJSON = ReplayPageCache.toJson();
        if (instaClipsJSON != null) {
            try {
                payload.put("instaclips_played_list", instaClipsJSON);
            } catch (JSONException ignored) {
            }
        }
        return payload.toString();
    }

    public final String buildDefaultBody() {
        return buildRequestBody(null);
    }

    /**
     * Picks the cache mode and the action parameter, checking fromCache first. fromCache gives
     * CACHE with action=refresh, no cursor gives NETWORK_WITH_CACHE with refresh, and a cursor
     * gives NETWORK_ONLY with load_more. For example, an enabled cursor with startId "abc" appends
     * action=load_more&start_id=abc, while a disabled cursor or an empty startId appends only the
     * action. Parameters are appended to the caller's builder, so building twice from the same
     * builder adds them twice.
     */
    public final CachedRequest createCachedRequest(Uri.Builder builder, boolean fromCache,
                                                   LoadMoreCursor cursor, String postBody) {
        CachedRequest.CacheMode cacheMode;
        if (fromCache) {
            cacheMode = CachedRequest.CacheMode.CACHE;
            builder.appendQueryParameter("action", "refresh");
        } else if (cursor == null) {
            cacheMode = CachedRequest.CacheMode.NETWORK_WITH_CACHE;
            builder.appendQueryParameter("action", "refresh");
        } else {
            cacheMode = CachedRequest.CacheMode.NETWORK_ONLY;
            builder.appendQueryParameter("action", "load_more");
            if (cursor.enabled && !TextUtils.isEmpty(cursor.startId)) {
                builder.appendQueryParameter("start_id", cursor.startId);
            }
        }
        return new CachedRequest(
                settings == null ? null : settings.deviceId,
                settings == null ? null : settings.deviceToken,
                source.endpoint.config,
                source.name,
                builder.build(),
                "application/json",
                postBody,
                cacheMode);
    }

    /**
     * Carries the same identity fields as createCachedRequest, but for a ready-made URI with no
     * cache mode or action parameter.
     */
    public final BaseRequestParams createRequest(Uri uri, String postBody) {
        return new BaseRequestParams(
                settings == null ? null : settings.deviceId,
                settings == null ? null : settings.deviceToken,
                source.endpoint.config,
                source.name,
                uri,
                "application/json",
                postBody);
    }

    /**
     * When the network manager reports no connection, returns false and reports ApiError -6 with
     * the connection-failed string. A null callback simply gets no report.
     */
    public final boolean checkConnection(ResultCallback<?> callback) {
        if (!AppServices.getNetworkManager().getState().isConnected()) {
            if (callback != null) {
                callback.onError(new ApiError(-6,
                        AppServices.appContext.getString(R.string.dialog_title_connection_failed)));
            }
            return false;
        }
        return true;
    }

    /**
     * A missing source, or a source whose endpoint has no config, counts as not ready and is
     * reported as ApiError -1.
     */
    public final boolean isSettingReady(ResultCallback<?> callback) {
        if (source == null || source.endpoint.config == null) {
            if (callback != null) {
                callback.onError(new ApiError(-1, "setting not ready."));
            }
            return false;
        }
        return true;
    }

    /**
     * Sends requests on the shared HTTP client using the outer FeedRequester's checks, so each
     * dispatcher is tied to that instance.
     */
    public class RequestDispatcher {
        public final DualSelectionCallback httpClient;

        public RequestDispatcher(DualSelectionCallback httpClient) {
            this.httpClient = httpClient;
        }

        /**
         * Checks settings first in every mode. CACHE mode reads from SocialCache and returns
         * without a connection check, so cached feeds load while offline. Other modes need a
         * connection. NETWORK_WITH_CACHE wraps the callback so the caller sees the reply first and
         * only an HTTP 200 reply is then stored, while NETWORK_ONLY passes the callback straight
         * through.
         */
        public void load(final CachedRequest request, final JsonCallback callback,
                  ResultCallback<?> resultCallback) {
            if (!isSettingReady(resultCallback)) return;

            if (request.cacheMode == CachedRequest.CacheMode.CACHE) {
                if (isSettingReady(resultCallback)) {
                    SocialCache.getInstance().fetchCached(request, callback);
                }
                return;
            }

            if (!checkConnection(resultCallback)) return;

            if (request.cacheMode == CachedRequest.CacheMode.NETWORK_WITH_CACHE) {
                httpClient.onItemAction(request,
                        new JsonCallback() {
                            @Override
                            public void onSuccess(HttpResponse response, JSONObject json)
                                throws JSONException {
                                // The caller's callback runs before caching, so if it throws, the
                                // reply is not stored.
                                callback.onSuccess(response, json);
                                if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                                    saveToCache(request, response);
                                }
                            }

                            @Override
                            public void onFailure(boolean canceled, String statusMessage) {
                                callback.onFailure(canceled, statusMessage);
                            }
                        });
            } else {
                httpClient.onItemAction(request, callback);
            }
        }

        public void saveToCache(CachedRequest request, HttpResponse response) {
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                SocialCache.getInstance().storeResponse(request, response);
            }
        }

        /**
         * Sends any JsonRequest after the settings and connection checks, with no cache handling.
         */
        public void loadRaw(JsonRequest params, JsonCallback callback,
                     ResultCallback<?> resultCallback) {
            if (!isSettingReady(resultCallback)) return;
            if (!checkConnection(resultCallback)) return;
            httpClient.onItemAction(params, callback);
        }
    }

    /**
     * Request parameters plus the cache mode that the dispatcher's load method uses to pick its
     * path.
     */
    public static class CachedRequest extends BaseRequestParams {
        public CacheMode cacheMode;

        public CachedRequest(String deviceId, String deviceToken, FeedId feedId,
                      String feedName, Uri uri, String contentType, String body,
                      CacheMode cacheMode) {
            super(deviceId, deviceToken, feedId, feedName, uri, contentType, body);
            this.cacheMode = cacheMode;
        }

        public enum CacheMode {
            CACHE,
            NETWORK_ONLY,
            NETWORK_WITH_CACHE,
        }
    }

    /**
     * Parses a JSON reply with parser and reports the outcome to callback. Status code 0 with
     * non-null data counts as success, and anything else becomes onError with the parsed status.
     */
    public class ParsingResponseHandler<T> extends JsonCallback {
        public Parser<ClipApiResult<T>> parser;
        public ResultCallback<T> callback;

        public ParsingResponseHandler(Parser<ClipApiResult<T>> parser,
                               ResultCallback<T> callback) {
            this.parser = parser;
            this.callback = callback;
        }

        @Override
        public void onSuccess(HttpResponse response, JSONObject json)
            throws JSONException {
            // With no callback, the reply is not parsed at all.
            if (callback == null) return;
            final ClipApiResult<T> result = parser.parse(json);
            // A null parse result is dropped, so the callback hears nothing for that reply.
            if (result == null) return;
            if (result.status.code == 0 && result.data != null) {
                callback.onSuccess(result.data);
            } else {
                callback.onError(result.status);
            }
        }

        @Override
        public void onFailure(boolean canceled, String statusMessage) {
            if (callback == null) {
                return;
            }
            // Transport failures and cancellations both map to ApiError -2 with the status
            // message.
            callback.onError(new ApiError(-2, statusMessage));
        }
    }

    /**
     * Forwards list results to delegate, then queues impression entries tagged with sourceTag for
     * each item that is an ItemWithTitle.
     */
    public class ItemCacheCallback implements ResultCallback<ListResult<?>> {
        public final ResultCallback<ListResult<?>> delegate;
        public final String sourceTag;

        public ItemCacheCallback(ResultCallback<ListResult<?>> delegate, String sourceTag) {
            this.delegate = delegate;
            this.sourceTag = sourceTag;
        }

        @Override
        public void onSuccess(ListResult<?> response) {
            if (delegate != null) delegate.onSuccess(response);

            List<ItemWithTitle> itemWithTitles = new ArrayList<>();
            for (Object item : response.items) {
                if (item instanceof ItemWithTitle) {
                    itemWithTitles.add((ItemWithTitle) item);
                }
            }
            // When the logger is enabled, an item gets an entry only if its id is neither already
            // reported nor already pending in the tracker, so repeated pages add no duplicate
            // entries.
            if (itemWithTitles.size() > 0) {
                // Track items not yet reported and not already pending
                NewsFeedEventLogger logger = session;
                String tag = sourceTag;
                if (logger.enabled) {
                    for (ItemWithTitle item : itemWithTitles) {
                        if (!logger.reportedImpressionIds.contains(item.id)) {
                            ImpressionTracker tracker = logger.impressionTracker;
                            if (!tracker.entries.containsKey(item.id)) {
                                ImpressionTracker.Entry entry = new ImpressionTracker.Entry(
                                        item.title, item.type, null, tag, null);
                                tracker.entries.put(item.id, entry);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onError(ApiError error) {
            if (delegate != null) delegate.onError(error);
        }
    }

    /**
     * Receiver for typed results; failures from the settings and connection checks also arrive
     * through onError.
     */
    public interface ResultCallback<T> {
        void onSuccess(T response);
        void onError(ApiError error);
    }
}
