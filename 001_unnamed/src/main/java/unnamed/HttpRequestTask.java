/*
 * Fetches a URL, following redirects and retrying, and reports the body or an error to the
 * request's callback on the main thread. fetch checks the address, opens the connection, starts
 * the request's timeout and calls fetchWithRedirects, which calls itself for each 301 or 302 with
 * a network Location and for each retry. Each success or error it posts also removes the handler
 * messages tokened with the request, which cancels the pending timeout. Each call level closes its
 * own connection and stream when it finishes.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.URLUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A shared instance obtained through getInstance. Each request's result, or its timeout, goes to
 * that request's own callback, and every result is posted to the main looper.
 */
public class HttpRequestTask extends BaseFetcher {
    /**
     * Five minutes, the delay before the timeout scheduled by fetch reports an error.
     */
    public static final long TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(5);
    public Handler handler = new Handler(Looper.getMainLooper());

    public static HttpRequestTask getInstance() {
        return BaseFetcher.getInstance(HttpRequestTask.class);
    }

    /**
     * redirects is how many more redirects may be followed: fetch starts at 20, so 20 are followed
     * and a 21st consecutive redirect reports the error.
     */
    public final void fetchWithRedirects(URLConnection urlConnection, TransferRequest request, int redirects) {
        URLConnection connection = null;
        InputStream stream = null;
        String url = request.name;
        // Kept per request: the shared instance may already be serving another request.
        final HttpResultCallback callback = request.data;
        String params = buildQuery(request.extras);
        BuilderUtil.concatStrStr("log url: ", params.isEmpty() ? url : BuilderUtil.concatStrStrStr(url, "?", params));

        try {

            connection = urlConnection;

            prepareConnection(connection, request);
            final int responseCode = ProviderUtils.responseCodeOf(connection);

            // Only 301 and 302 are followed; other 3xx codes go to the retry or error branch.
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {

                if (redirects == 0) {
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            HttpResultCallback current = callback;
                            if (current != null) {
                                current.onError(responseCode, "redirect too much times");
                                HttpRequestTask.this.handler.removeCallbacksAndMessages(request);
                            }

                        }
                    });
                    return;
                }
                String stringRedirect = connection.getHeaderField("Location");
                // A Location that is not a network URL ends this level with no report, so the
                // callback later gets only the timeout error.
                if (URLUtil.isNetworkUrl(stringRedirect)) {
                    // request.name is overwritten, so deeper levels and their retries use the
                    // redirect target.
                    request.name = stringRedirect;
                    this.fetchWithRedirects(new URL(stringRedirect).openConnection(), request, redirects - 1);
                    String loglog = "redirect url : " + stringRedirect;
                }
            } else {
                // Only 200 counts as success; other 2xx codes are retried or reported as errors.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    for (String key : connection.getHeaderFields().keySet()) {
                        String showString = key + "  " + connection.getHeaderField(key);
                    }
                    stream = connection.getInputStream();
                    final String body = readStream(stream);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            HttpResultCallback current = callback;
                            if (current != null) {
                                current.onSuccess(body);
                                HttpRequestTask.this.handler.removeCallbacksAndMessages(request);
                                String loglog = responseCode + "-" + body;
                            }

                        }
                    });
                } else if (request.flags-- > 0) {
                    // Retry the original address while attempts remain.
                    ProviderUtils.disconnect(connection);
                    // The post-decrement works on the shared request: with flags 2 the first two
                    // failures retry and the third is reported, leaving flags at -1. Each retry
                    // starts again with 20 redirects.
                    fetchWithRedirects(new URL(url).openConnection(), request, 20);
                } else {
                    // The error stream may be null; the body read from it is what the callback
                    // gets along with the response code.
                    stream = ProviderUtils.errorStream(connection);
                    if (null == stream) {
                        String nullStreamLog = "urlConnection.getErrorStream() == null,respondCode : " + responseCode;
                    }
                    final String errorBody = readStream(stream);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            HttpResultCallback current = callback;
                            if (current != null) {
                                current.onError(responseCode, errorBody);
                                HttpRequestTask.this.handler.removeCallbacksAndMessages(request);
                                String loglog = responseCode + "-" + errorBody;
                            }

                        }
                    });
                }
            }
        } catch (final Throwable error) {
            // Any failure at this level, including opening a redirect or retry connection, is
            // reported as code -1 with the exception's message, which may be null.
            String errorLog = "network error: " + error.getMessage();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HttpResultCallback current = callback;
                    if (current != null) {
                        current.onError(-1, error.getMessage());
                        HttpRequestTask.this.handler.removeCallbacksAndMessages(request);
                    }

                }
            });
        } finally {
            // The recursive calls have already returned by now, so an inner level's connection is
            // closed before the outer one's.
            if (connection != null) {
                ProviderUtils.disconnect(connection);
            }

            ProviderUtils.closeQuietly(stream);
        }
    }

    /**
     * Non-network URLs and failures while opening the connection end with no callback and no
     * timeout scheduled. Each fetch (re)starts its request's own five-minute timeout, posted with
     * the request as its token, which reports -1 "timeout" unless that request's result removed it.
     */
    public void fetch(TransferRequest request) {
        String url = request.name;
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        try {
            URLConnection urlConnection = new URL(url).openConnection();
            final HttpResultCallback callback = request.data;
            Runnable timeoutTask = new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(-1, "timeout");
                    }
                }
            };
            handler.removeCallbacksAndMessages(request);
            handler.postAtTime(timeoutTask, request, SystemClock.uptimeMillis() + TIMEOUT_MILLIS);
            fetchWithRedirects(urlConnection, request, 20);
        } catch (Throwable n) {
        }
    }

    /**
     * The request's extras as a URL query, each key and value encoded; no extras give "".
     */
    public static String buildQuery(Map<String, String> extras) {
        StringBuilder query = new StringBuilder();
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // Uri.encode escapes keys and values alike, so a value a b&c becomes a%20b%26c;
                // entries follow the map's iteration order.
                query.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
            }
        }
        return query.toString();
    }
}
