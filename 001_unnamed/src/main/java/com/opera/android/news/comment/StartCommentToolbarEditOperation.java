package com.opera.android.news.comment;

/**
 * Opens the comment toolbar's editor, for a new comment or for a reply to the given comment.
 */
public class StartCommentToolbarEditOperation {
    public final String commentId;
    public final String rootId;
    public final String authorId;
    public final String authorName;

    public StartCommentToolbarEditOperation(String commentId, String rootId, String authorId, String authorName) {
        this.commentId = commentId;
        this.rootId = rootId;
        this.authorId = authorId;
        this.authorName = authorName;
    }
}
