/*
 * Collects the outcomes of two comment page loads and notifies the comments callback once both are
 * known. Each load sets its status and page, and reportIfComplete does nothing while either status
 * is NONE.
 */
package unnamed;

public class ResultReporter {
    public final Callback callback;
    public LoadStatus firstStatus = LoadStatus.NONE;
    public CommentPage firstResult;
    public final CommentQuery helper;
    public LoadStatus secondStatus = LoadStatus.NONE;
    public CommentPage secondResult;
    public final CommentManager provider;

    public interface Callback {
    }

    public ResultReporter(CommentManager provider, CommentQuery helper, Callback callback) {
        this.provider = provider;
        this.helper = helper;
        this.callback = callback;
    }

    // Notifies the callback once both results have arrived.
    public static void reportIfComplete(ResultReporter reporter) {
        // Nothing here resets the statuses, so every call after both are set notifies again.
        LoadStatus first = reporter.firstStatus;
        if (first != LoadStatus.NONE) {
            LoadStatus second = reporter.secondStatus;
            if (second != LoadStatus.NONE) {
                Callback callback = reporter.callback;
                if (callback != null) {
                    CommentPage firstResult = reporter.firstResult;
                    CommentPage secondResult = reporter.secondResult;
                    // Success only when both loads succeeded; either failure makes the whole
                    // result a failure, yet both pages are still passed on.
                    boolean success = first == LoadStatus.SUCCESS && second == LoadStatus.SUCCESS;
                    CommentsCallback commentsCallback = (CommentsCallback) callback;
                    CommentListPresenter loader = commentsCallback.loader;
                    // Ignores a callback the loader has since replaced, so a stale pair of results
                    // can't overwrite newer sections; callback must be a CommentsCallback.
                    if (loader.loadCallback == commentsCallback) {
                        loader.populateSections(firstResult, secondResult);
                        OnResultCallback doneCallback = commentsCallback.doneCallback;
                        if (doneCallback != null) {
                            doneCallback.onResult(success);
                        }
                    }
                }
            }
        }
    }

    public enum LoadStatus {
        NONE,
        SUCCESS,
        FAIL;
    }
}
