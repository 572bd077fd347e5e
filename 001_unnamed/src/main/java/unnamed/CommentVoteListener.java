/*
 * Callbacks for a comment query's outcome, one variant adding a success flag.
 */
package unnamed;

public interface CommentVoteListener {
    void onResult(CommentQuery query, CommentRef commentRef, boolean flag);
    void onResultWithFlag(CommentQuery query, boolean succeeded, CommentRef commentRef, boolean checked);
}
