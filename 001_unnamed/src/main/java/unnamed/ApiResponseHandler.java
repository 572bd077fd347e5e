package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a page of comments from the comment server's answer; a failed request reports an error
 * with the failure's message.
 */
public class ApiResponseHandler extends JsonCallback {
    public final LoadCallback callback;

    public ApiResponseHandler(ApiRequestBuilder request, LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(HttpResponse response, JSONObject json) throws JSONException {
        callback.onSuccess(CommentPage.fromJson(json));
    }

    @Override
    public void onFailure(boolean cancelled, String message) {
        callback.onError(new Exception(message));
    }
}
