package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the comment count of the one article asked for: the first entry of "content" with its
 * "comment_count". A reply without that entry counts as a failure.
 */
public class CommentCountResponseHandler extends JsonCallback {
    public final CountCallback listener;

    /**
     * The builder argument is not kept.
     */
    public CommentCountResponseHandler(ApiRequestBuilder requestBuilder, CountCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(HttpResponse response, JSONObject json) {
        JSONArray content = json == null ? null : json.optJSONArray("content");
        JSONObject entry = content == null ? null : content.optJSONObject(0);
        if (entry == null) {
            listener.onFailure();
            return;
        }
        listener.onResult(entry.optInt("comment_count"));
    }

    @Override
    public void onFailure(boolean cancelled, String message) {
        listener.onFailure();
    }
}
