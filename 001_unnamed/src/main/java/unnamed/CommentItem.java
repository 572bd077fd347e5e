package unnamed;

/**
 * Hears how posting, voting on and deleting a comment of a page goes.
 */
public interface CommentItem {

    void onPostStarted(CommentQuery query, CommentRef ref);

    void onPostFinished(CommentQuery query, boolean result, CommentRef ref);

    void onVoteStarted(CommentQuery query, CommentRef ref, boolean result);

    void onVoteFinished(CommentQuery query, boolean result, CommentRef ref, boolean isRoot);

    void onDeleteStarted(CommentQuery query, CommentRef ref, int count);

    void onDeleteFinished(CommentQuery query, boolean result, CommentRef ref, int count);
}
