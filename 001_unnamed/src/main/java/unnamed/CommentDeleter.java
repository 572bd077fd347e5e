package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes a comment and tells the comment listeners when it starts and ends, with the number of
 * list items the deletion removed.
 */
public class CommentDeleter implements CommentActionCallback {
    public final CommentQuery query;
    public final CommentRef comment;
    public final CommentActionCallback callback;
    public final List<CommentItem> listeners = new ArrayList<>();
    public final CommentManager provider;
    public int count;

    public CommentDeleter(CommentQuery query, CommentRef comment, CommentActionCallback callback) {
        this.query = query;
        this.comment = comment;
        this.callback = callback;
        this.provider = AppServices.getSessionRegistry().getFeedManager().actionHandler;
        this.listeners.addAll(provider.getCommentListeners());
    }

    public void execute(int count) {
        this.count = count;
        for (CommentItem listener : listeners) {
            listener.onDeleteStarted(query, comment, count);
        }
        provider.deleteComment(this, query, comment);
    }

    @Override
    public void onResult(CommentRef result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public void onFlaggedResult(boolean success, CommentRef result) {
        if (callback != null) {
            callback.onFlaggedResult(success, result);
        }
        for (CommentItem listener : listeners) {
            listener.onDeleteFinished(query, success, result, count);
        }
    }
}
