package com.opera.android.news.comment;

import unnamed.CommentQuery;

/**
 * Show all the comments for source query.
 */
public class ShowAllCommentsOperation {
    public final CommentQuery source;

    public ShowAllCommentsOperation(CommentQuery source) {
        this.source = source;
    }
}
