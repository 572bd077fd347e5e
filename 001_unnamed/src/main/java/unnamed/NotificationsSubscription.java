/*
 * Base for a named notifications subscription. Its inner SubscriptionChannel configures an HTTP
 * request in notifications mode and routes the request's callbacks. Headers go to the enclosing
 * subscription's onMessage, while results and response parsing go to the JsonResponseHandler
 * passed in as the listener.
 */
package unnamed;

import java.io.IOException;

public abstract class NotificationsSubscription {
    public final String name;

    public NotificationsSubscription(String name) {
        this.name = name;
    }

    public abstract void onStateChanged(StringPairCallback callback);
    public abstract void onMessage(RequestHeaders headers);

    public class SubscriptionChannel extends HttpClient.RequestConfig {

        public final SubscriptionHandler listener;

        /**
         * The listener must be a JsonResponseHandler, since onResult and parseResponse cast it and
         * would throw ClassCastException otherwise.
         */
        public SubscriptionChannel(String method, HttpMethod requestType, SubscriptionHandler listener) {
            super(method, requestType, null, HttpClient.RequestMode.NOTIFICATIONS);
            this.listener = listener;
        }

        @Override
        public void onHeaders(RequestHeaders headers) {
            NotificationsSubscription.this.onMessage(headers);
        }

        @Override
        public void onResult(boolean success, String message) {
            ((JsonResponseHandler) listener).callback.onError(success, message);
        }

        @Override
        public boolean parseResponse(HttpResponse response) throws IOException {
            return ((JsonResponseHandler) listener).handleResponse(response);
        }

    }

    public interface SubscriptionHandler {}
}
