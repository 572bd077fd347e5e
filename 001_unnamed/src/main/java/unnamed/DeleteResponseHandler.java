package unnamed;

import org.json.JSONObject;

/**
 * Reports whether the comment server deleted the comment.
 */
public class DeleteResponseHandler extends JsonCallback {
    public final CommentActionCallback listener;
    public final CommentRef comment;

    public DeleteResponseHandler(ApiRequestBuilder request, CommentActionCallback listener, CommentRef comment) {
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
