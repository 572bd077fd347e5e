package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the instant recommendations reply (a list result) and hands it to the callback; no reply
 * or an unreadable one is error -2, as a transport failure.
 */
public class InstantRecommendResponseHandler implements OnResultCallback<String> {
    public final InstantRecommendRequest request;
    public final FeedRequester.ResultCallback<ListResult<?>> callback;

    public InstantRecommendResponseHandler(InstantRecommendRequest request,
                                           FeedRequester.ResultCallback<ListResult<?>> callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onResult(String body) {
        if (body == null) {
            callback.onError(new ApiError(-2, "no response"));
            return;
        }
        try {
            ClipApiResult<ListResult<?>> result = new ClipApiResult.ListResultParser().parse(new JSONObject(body));
            if (result.status.code == 0 && result.data != null) {
                callback.onSuccess(result.data);
            } else {
                callback.onError(result.status);
            }
        } catch (JSONException e) {
            callback.onError(new ApiError(-2, e.getMessage()));
        }
    }
}
