/*
 * Records the second load's outcome on its ResultReporter: the CommentPage on success, only a FAIL
 * status on error. It then calls reportIfComplete.
 */
package unnamed;

public class ResultLoadCallback implements LoadCallback {
    public final ResultReporter owner;

    public ResultLoadCallback(ResultReporter reporter) {
        this.owner = reporter;
    }

    @Override
    public void onSuccess(CommentPage result) {
        this.owner.secondStatus = ResultReporter.LoadStatus.SUCCESS;
        this.owner.secondResult = result;
        ResultReporter.reportIfComplete(this.owner);
    }

    @Override
    public void onError(Exception e) {
        this.owner.secondStatus = ResultReporter.LoadStatus.FAIL;
        ResultReporter.reportIfComplete(this.owner);
    }
}
