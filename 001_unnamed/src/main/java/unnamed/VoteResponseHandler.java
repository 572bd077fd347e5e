package unnamed;

import org.json.JSONObject;

/**
 * Reports whether the comment server took a vote on the comment.
 */
public class VoteResponseHandler extends JsonCallback {
    public final CommentActionCallback listener;
    public final CommentRef comment;

    public VoteResponseHandler(ApiRequestBuilder request, CommentActionCallback listener, CommentRef comment) {
        this.listener = listener;
        this.comment = comment;
    }

    @Override
    public void onSuccess(HttpResponse response, JSONObject json) {
        listener.onFlaggedResult(true, comment);
    }

    @Override
    public void onFailure(boolean cancelled, String message) {
        listener.onFlaggedResult(false, comment);
    }
}
