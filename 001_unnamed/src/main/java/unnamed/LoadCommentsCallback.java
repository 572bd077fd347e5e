package unnamed;

/**
 * Ties a first load of the hot and latest comments to the list that asked for it, and to the
 * caller waiting for the load to end.
 */
public class LoadCommentsCallback implements ResultReporter.Callback {
    public final CommentListPresenter loader;
    public final ResultCallback9<Boolean> doneCallback;

    public LoadCommentsCallback(CommentListPresenter loader, ResultCallback9<Boolean> doneCallback) {
        this.loader = loader;
        this.doneCallback = doneCallback;
    }
}
