package unnamed;

import org.json.JSONObject;

/**
 * Passes the answer to an upload on to a listener: true on success; on failure, false with
 * whether the request may be retried.
 */
public class FeedUploadCallback extends JsonCallback {
    public final FeedUpdateListener listener;

    public FeedUploadCallback(FeedUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(HttpResponse response, JSONObject json) {
        listener.onFeedUpdated(true, false);
    }

    @Override
    public void onFailure(boolean canRetry, String message) {
        listener.onFeedUpdated(false, canRetry);
    }
}
