package unnamed;

import com.opera.android.bar.CommentToolBar;

/**
 * Takes the comment count fetched for a tool bar's comment; a count that comes back after the bar
 * moved on to another comment, or a failed fetch, leaves the bar as it is.
 */
public class FailureCallback implements CountCallback {
    public final CommentToolBar bar;
    public final CommentQuery query;

    public FailureCallback(CommentToolBar bar, CommentQuery query) {
        this.bar = bar;
        this.query = query;
    }

    @Override
    public void onResult(int count) {
        if (!CommentToolBar.hasCommentChanged(bar, query)) {
            bar.setCommentCount(count);
        }
    }

    @Override
    public void onFailure() {
    }
}
