package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a like or dislike of a comment and tells the comment listeners when it starts and ends.
 */
public class CommentVoter implements CommentActionCallback {
    public final CommentQuery query;
    public final CommentRef comment;
    public final CommentActionCallback callback;
    public final List<CommentItem> listeners = new ArrayList<>();
    public final CommentManager provider;
    public boolean upvote;

    /**
     * The callback, if given, hears the result before the manager's listeners.
     */
    public CommentVoter(CommentQuery query, CommentRef comment, CommentActionCallback callback) {
        this.query = query;
        this.comment = comment;
        this.callback = callback;
        this.provider = AppServices.getSessionRegistry().getFeedManager().actionHandler;
        this.listeners.addAll(provider.getCommentListeners());
    }

    public void vote(boolean upvote) {
        this.upvote = upvote;
        for (CommentItem listener : listeners) {
            listener.onVoteStarted(query, comment, upvote);
        }
        provider.voteComment(this, query, comment, upvote);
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
        boolean isRoot = TextUtils.isEmpty(result.parentId);
        for (CommentItem listener : listeners) {
            listener.onVoteFinished(query, success, result, isRoot);
        }
    }
}
