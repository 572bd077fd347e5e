package unnamed;

import java.io.IOException;

/**
 * A named subscription. Subclasses receive state changes and incoming messages.
 */
public abstract class Subscription2 {
    public final String name;

    public Subscription2(String name) {
        this.name = name;
    }

    public abstract void onStateChanged(StringPairCallback callback);
    public abstract void onMessage(RequestHeaders headers);

    /**
     * A non-static inner class, so headers reach the enclosing subscription's onMessage. The
     * listener must be a JsonResponseHandler, or the casts throw ClassCastException.
     */
    public class SubscriptionChannel extends ApiRequest.RequestConfig {

        public final SubscriptionHandler listener;

        public SubscriptionChannel(String method, HttpMethod requestType, SubscriptionHandler listener) {
            super(method, requestType, null, ApiRequest.RequestMode.NOTIFICATIONS);
            this.listener = listener;
        }

        @Override
        public void onHeaders(RequestHeaders headers) {
            Subscription2.this.onMessage(headers);
        }

        @Override
        public void onResult(boolean success, String message) {
            ((JsonResponseHandler) listener).callback.onComplete(success, message);
        }

        @Override
        public boolean handleResponse(ApiResponse response) throws IOException {
            return ((JsonResponseHandler) listener).processResponse(response);
        }

    }

    public interface SubscriptionHandler {}
}
