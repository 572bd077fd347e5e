/*
 * Drives one HTTP exchange through a native request handle and exposes both the request and its
 * response to a callback. startRequest creates the handle, sets the user agent and cookie headers,
 * lets the callback add its own headers, arms a timeout on the handler and starts the native
 * request. Native code then reports the status through finished, which stores cookies, offers the
 * response to the callback and follows redirects by starting a fresh request. The handle is
 * released only in abort, which also cancels the timeout, and the accessors return null, -1 or
 * empty values once it is zero.
 */
package com.opera.android.http;

import android.net.Uri;
import android.os.Handler;

import com.opera.android.UsedByNative;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import unnamed.AppServices;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.RequestHeaders;
import unnamed.ObspRequest;
import unnamed.StateListener;
import unnamed.UrlUtils;

@UsedByNative
public class ObspDownload implements RequestHeaders, HttpResponse, Runnable, ObspRequest {
    public static native long nativeCreateRequest(int method, String url, ObspDownload request);

    public static native void nativeSetUploadData(long request, byte[] uploadData);

    public static native void nativeSetHeader(long request, String name, String value);

    public static native String nativeGetHeader(long request, String name);

    public static native void nativeStart(long request);

    public static native void nativeAbort(long request);

    public static native String[] nativeGetHeaders(long request);

    public static native byte[] nativeGetContent(long request);

    public static native long nativeGetContentLength(long request);

    public final String userAgent;
    public final Handler handler;
    public final HttpClient.RequestConfig callback;
    public final StateListener listener;
    public final boolean followRedirects;

    /**
     * Zero means no native request exists, either before startRequest or after abort.
     */
    public long nativeRequestHandle;
    public String url;
    public int responseStatus = -1;
    public Set<Uri> visitedUrls;
    /**
     * Up to ten redirects may be followed per attempt, and retry restores this count.
     */
    public int redirectsLeft = 10;
    public String abortReason;

    public ObspDownload(Handler handler, HttpClient.RequestConfig callback, String userAgent, StateListener listener) {
        this.handler = handler;
        this.userAgent = userAgent;
        this.callback = callback;
        this.listener = listener;
        this.followRedirects = callback.isFollowRedirects();
    }

    @Override
    public void cancel() {
        // Cancelling only aborts; neither the listener nor the callback is notified.
        abort("Unspecified reason");
    }

    @Override
    public void setHeader(String name, String value) {
        checkNativeRequest();
        // Names are lower-cased with the US locale on both set and get, so lookups ignore case
        // without any locale-specific case rules.
        nativeSetHeader(nativeRequestHandle, name.toLowerCase(Locale.US), value);
    }

    @Override
    public String getHeader(String name) {
        return nativeRequestHandle == 0 ? null : nativeGetHeader(nativeRequestHandle, name.toLowerCase(Locale.US));
    }

    @Override
    public void setBody(String upload) {
        this.setBody(upload.getBytes(UTF_8));
    }

    @Override
    public void setBody(byte[] uploadData) {
        checkNativeRequest();
        nativeSetUploadData(nativeRequestHandle, uploadData);
    }

    @Override
    public int getStatusCode() {
        return responseStatus;
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        Map<String, List<String>> headers = new HashMap<>();
        if (nativeRequestHandle != 0) {
            String[] nativeHeaders = nativeGetHeaders(nativeRequestHandle);
            if (nativeHeaders != null) {
                // The native array holds names and values alternately. For example, [set-cookie,
                // a=1, set-cookie, b=2] becomes one key with the list [a=1, b=2].
                for (int i = 0; i < nativeHeaders.length; i += 2) {
                    List<String> values = headers.get(nativeHeaders[i]);
                    if (values == null) {
                        values = new ArrayList<>();
                        headers.put(nativeHeaders[i], values);
                    }
                    values.add(nativeHeaders[i + 1]);
                }
            }
        }
        return headers;
    }

    @Override
    public String getContentType() {
        return getHeader("content-type");
    }

    @Override
    public long getContentLength() {
        return nativeRequestHandle != 0 ? nativeGetContentLength(nativeRequestHandle) : -1;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        byte[] content = getBody();
        return content != null ? new ByteArrayInputStream(content) : null;
    }

    @Override
    public byte[] getBody() {
        return nativeRequestHandle != 0 ? nativeGetContent(nativeRequestHandle) : null;
    }

    @Override
    public boolean canRetry() {
        return true;
    }

    @Override
    public void retry() {
        // A retry starts again from the callback's original URL, not from the last redirect
        // target, with a fresh visited set and redirect budget.
        visitedUrls = null;
        redirectsLeft = 10;
        startRequest(callback.url);
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean writeTo(OutputStream output) throws IOException {
        byte[] content = getBody();
        if (content == null) {
            return false;
        }
        output.write(content);
        return true;
    }

    public void abort(String reason) {
        this.abortReason = reason;
        // Removing this Runnable from the handler cancels the pending timeout. Every ending path
        // in finished goes through abort, so the timeout never outlives the request.
        handler.removeCallbacks(this);
        if (nativeRequestHandle != 0) {
            nativeAbort(nativeRequestHandle);
            nativeRequestHandle = 0;
        }
    }

    public final void startRequest(String urlText) {
        this.url = urlText;

        // GET maps to 0 and POST to 1 for the native side. Any other method leaves -1 and skips
        // native creation, so the call ends through finished(-1) as a communication error.
        int method = -1;
        switch (callback.method) {
            case GET:
                method = 0;
                break;
            case POST:
                method = 1;
                break;
        }

        if (method >= 0) {
            nativeRequestHandle = nativeCreateRequest(method, urlText, this);
        }
        if (nativeRequestHandle == 0) {
            finished(-1);
            return;
        }

        if (userAgent != null) {
            setHeader("user-agent", userAgent);
        }
        CookieManager cookieManager = callback.getCookieManager();
        if (cookieManager != null) {
            URI uri;
            Map<String, List<String>> cookies;
            try {
                uri = new URI(url);
                // CookieManager.get returns request headers for the URI, and these are copied onto
                // the native request.
                cookies = cookieManager.get(uri, new HashMap<>());
            } catch (URISyntaxException e) {
                // Invalid URL, no cookies are sent
                cookies = null;
            } catch (IOException e) {
                // Error reading from CookieStore
                cookies = null;
            }
            if (cookies != null) {
                for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
                    // Only the first value in each cookie list is sent; CookieManager gives an
                    // empty list when it holds no cookie for the URL.
                    if (!entry.getValue().isEmpty()) {
                        setHeader(entry.getKey(), entry.getValue().get(0));
                    }
                }
            }
        }

        callback.onHeaders(this);
        // The timeout is given in seconds, so 30 gives a 30000 ms delay. It is posted before
        // nativeStart, so an abort from any later completion removes it; run fires only if no
        // completion comes in time.
        int timeout = callback.timeoutSeconds * 1000;
        handler.postDelayed(this, timeout);
        nativeStart(nativeRequestHandle);
    }

    @Override
    public void run() {
        // Reaching here means the timeout elapsed while the request was still pending. The
        // listener is told of a timeout, and the callback gets no result.
        abort("Timed out.");
        listener.onStateChanged(HttpClient.RequestConfig.ErrorReason.TIMEOUT);
    }

    @UsedByNative
    private void finished(int status) {
        responseStatus = status;
        // A negative status means the exchange failed, and zero means no connection was made.
        // Neither case reaches cookie handling or the callback; only the listener hears of it.
        if (status < 0) {
            abort("Finished with status: " + status);
            listener.onStateChanged(HttpClient.RequestConfig.ErrorReason.COMMUNICATION_ERROR);
            return;
        }
        if (status == 0) {
            abort("Finished with status: " + status);
            listener.onStateChanged(HttpClient.RequestConfig.ErrorReason.CONNECT_FAILED);
            return;
        }

        AppServices.storageMonitor().onNetworkResponse();

        this.responseStatus = status;
        // Statuses below 500 report enabled, so 404 gives true and 503 gives false.
        listener.onEnabledChanged(status < 500);
        try {
            CookieManager cookieManager = callback.getCookieManager();
            if (cookieManager != null) {
                URI uri = null;
                try {
                    uri = new URI(url);
                } catch (URISyntaxException e) {
                    // Invalid URL, cookies are not stored
                }
                if (uri != null) {
                    try {
                        cookieManager.put(uri, getHeaders());
                    } catch (IOException e) {
                        // Error writing to CookieStore
                    }
                }
            }

            // Statuses 200, 202 and 412 first go to their own callback hook. When that hook
            // returns false, the response falls through to handleResponse below.
            if (status == HttpURLConnection.HTTP_OK) {
                if (callback.parseResponse(this)) {
                    abort("Finished with status: " + status);
                    return;
                }
            } else if (status == HttpURLConnection.HTTP_ACCEPTED) {
                // The request has been accepted for processing,
                // but the processing has not been completed.
                if (callback.shouldRedirect(this)) {
                    abort("Finished with status: " + status);
                    return;
                }
            } else if (status == HttpURLConnection.HTTP_PRECON_FAILED) {
                if (callback.shouldStop(this)) {
                    abort("Finished with status: " + status);
                    return;
                }
            } else if (followRedirects && status >= 300 && status < 400) {
                String location = nativeGetHeader(nativeRequestHandle, "location");
                if (location != null) {
                    // Each URL left through a redirect is recorded here. A target that was already
                    // visited ends with a circular redirect error instead of looping.
                    if (visitedUrls == null) {
                        visitedUrls = new HashSet<>();
                    }
                    visitedUrls.add(Uri.parse(url));

                    Uri next = UrlUtils.resolveUri(url, Uri.parse(location));
                    if (next == null) {
                        finishWithError(true, "Can't make redirect URL: base=" + url +
                                ", url=" + location);
                        return;
                    }
                    if (!visitedUrls.contains(next)) {
                        // This check-then-decrement follows ten redirects: the budget runs from 10
                        // down to 1, and at 0 the eleventh redirect ends with a max redirects
                        // error. The current handle is aborted first, so its timeout and native
                        // request are released before the new one starts.
                        if (redirectsLeft-- > 0) {
                            abort("Finished with redirect.");
                            startRequest(next.toString());
                            return;
                        }
                        finishWithError(true, "Max redirects");
                        return;
                    }
                    finishWithError(true, "Circular redirect");
                    return;
                }
            }
            if (callback.handleResponse(this)) {
                abort("Finished with success");
                return;
            }

            // Client errors are final and other statuses may be retried. For example, 404 gives
            // false, 503 gives true, and a 3xx that was not followed gives true.
            boolean retryable = status < 400 || status >= 500;
            finishWithError(retryable, "Bad response");
        } catch (IOException e) {
            // The callback is reset before the error is reported, and the error counts as
            // retryable.
            callback.reset();
            finishWithError(true, e.getMessage());
        }
    }

    public final void finishWithError(boolean retryable, String message) {
        abort("Finished on error: " + message);
        // Because abort runs first, the handle is already zero when onResult runs, so the
        // accessors return empty values from then on.
        callback.onResult(retryable, message);
    }

    public final void checkNativeRequest() {
        // Setting a header or a body needs a live handle. After an abort, the exception names the
        // abort reason; for example, a call after a timeout reports "Timed out."
        if (nativeRequestHandle == 0) {
            IllegalStateException ex;
            if (abortReason != null) {
                ex = new IllegalStateException("The native request is null." +
                        " The request has been aborted: " + abortReason);
            } else {
                ex = new IllegalStateException("The native request is null.");
            }
            throw ex;
        }
    }

    public static final Charset UTF_8 = Charset.forName("UTF-8");
}
