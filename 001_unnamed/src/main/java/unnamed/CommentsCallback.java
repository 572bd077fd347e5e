package unnamed;

/**
 * The reporter callback of one comment load: the presenter takes its results only while this is
 * its active callback, then the done callback hears whether both loads succeeded.
 */
public class CommentsCallback implements ResultReporter.Callback {
    public final CommentListPresenter loader;
    public final OnResultCallback<Boolean> doneCallback;

    public CommentsCallback(CommentListPresenter loader, OnResultCallback<Boolean> doneCallback) {
        this.loader = loader;
        this.doneCallback = doneCallback;
    }
}
