package unnamed;

import com.opera.android.settings.SettingsManager;

import java.io.IOException;
import java.net.CookieManager;

public interface HttpClient {
    void enqueue(RequestConfig request);

    /**
     * Base class of a request.
     */
    public static abstract class RequestConfig {
        /**
         * The http method to use in the request.
         */
        public static enum HttpMethod {
            /**
             * The GET http method.
             */
            GET,
            /**
             * The POST http method.
             */
            POST,
            /**
             * The PUT http method.
             */
            PUT,
            /**
             * The DELETE http method.
             */
            DELETE,
            /**
             * The HEAD http method.
             */
            HEAD;
        }

        /**
         * Callback notified by {@link #complete()}.
         */
        public OnResultCallback<RequestConfig> responseCallback;

        /**
         * Url to talk to.
         */
        public final String url;

        /**
         * Http method to use.
         */
        public final HttpMethod method;

        /**
         * Timeout of the request.
         */
        public final int timeoutSeconds;

        /**
         * Number of retries left.
         */
        public int retriesLeft;
        public final RequestMode category;

        /**
         * Input parameters for the retry policy.
         */
        public static class RetryPolicy {
            public final int retries;
            public final int timeoutSeconds;

            /**
             * Builds a retry policy with a timeout of 30.
             *
             * @param retries the number of retries that should be attempted
             */
            public static RetryPolicy ofRetries(int retries) {
                // Example: ofRetries(3) gives 3 retries with a 30 second timeout.
                return new RetryPolicy(retries, 30);
            }

            public RetryPolicy(int retries, int timeoutSeconds) {
                this.retries = retries;
                this.timeoutSeconds = timeoutSeconds;
            }
        }

        /**
         * Creates a GET http request.
         */
        public RequestConfig(String url, RequestMode category) {
            // A GET with no retry policy, so the defaults of a 30 second timeout and 5 retries
            // apply.
            this(url, HttpMethod.GET, null, category);
        }

        /**
         * Creates a request with a particular http method.
         */
        public RequestConfig(String url, HttpMethod method, RetryPolicy inputRetryPolicy, RequestMode category) {
            this.url = url;
            this.method = method;

            // A null policy selects the defaults below: a 30 second timeout and 5 retries.
            if (inputRetryPolicy != null) {
                // Negative values are clamped to 0. For example, retries of -2 become 0, so
                // shouldRetry never allows a retry.
                this.timeoutSeconds = Math.max(0, inputRetryPolicy.timeoutSeconds);
                this.retriesLeft = Math.max(0, inputRetryPolicy.retries);
            } else {
                // default values if nothing is given
                this.timeoutSeconds = 30;
                this.retriesLeft = 5;
            }

            this.category = category;
        }

        /**
         * @return the url for the given request.
         */
        public String getUrl() {
            return this.url;
        }

        /**
         * Whether cache is allowed for this request, default is true.
         *
         * @return true if cache is allowed
         */
        public boolean allowsCache() {
            return true;
        }

        /**
         * HTTP request completion callback.
         *
         * @param success
         * @param details
         */
        public abstract void onResult(boolean success, String details);

        /**
         * Handles the response of the request.
         *
         * @param rsp the response
         */
        public abstract boolean parseResponse(HttpResponse rsp) throws IOException;

        /**
         * Called with the request headers; does nothing by default.
         */
        public void onHeaders(RequestHeaders inOutHdrs) {
        }

        /**
         * Handles the server response at a low level; returns false by default.
         */
        public boolean handleResponse(HttpResponse rsp) throws IOException {
            return false;
        }

        public boolean shouldStop(HttpResponse rsp) {
            return false;
        }

        /**
         * Whether a redirect response is followed to its location; true by default.
         */
        public boolean isFollowRedirects() {
            return true;
        }

        /**
         * Returns a cookie manager associated with this request, none by default.
         */
        public CookieManager getCookieManager() {
            return null;
        }

        /**
         * Error reason that is reported to the {@link #shouldRetry} method.
         */
        public static enum ErrorReason {
            TIMEOUT,
            CONNECT_FAILED,
            COMMUNICATION_ERROR;
        }

        /**
         * Called in case of an error. Retries while retries are left.
         *
         * @return {@code true} if the request should be retried {@code false} otherwise
         */
        public boolean shouldRetry(ErrorReason reason) {
            // Each true result uses up one retry, whatever the reason. With 5 retries left, the
            // sixth failure returns false.
            if (retriesLeft > 0) {
                retriesLeft--;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Called to check whether this request applies to the given settings; true by default.
         *
         * @param dataSaverPrefered the compression mode
         * @param settingsAllowExceptions whether exceptions are allowed
         */
        public boolean isSettingsApplicable(SettingsManager.CompressionMode dataSaverPrefered, boolean settingsAllowExceptions) {
            return true;
        }

        /**
         * Called in case of a redirection; false by default.
         *
         * @param rsp http response
         */
        public boolean shouldRedirect(HttpResponse rsp) {
            return false;
        }

        /**
         * Notifies the response callback, if any.
         */
        public void complete() {
            // Without a callback, completion has no effect.
            if (this.responseCallback != null) {
                this.responseCallback.onResult(this);
            }
        }

        /**
         * Does nothing by default.
         */
        public void reset() {
        }
    }

    /**
     * Callback receiving a {@link RequestMode}.
     */
    public interface RequestListener {
        void onComplete(RequestMode category);
    }

    public static enum RequestMode {
        IMAGE,
        RECOMMENDATIONS,
        SNOW,
        SUGGESTIONS,
        SYNC,
        OSP,
        ADS,
        NETWORK_TEST,
        NOTIFICATIONS,
        OTHER;
    }
}
