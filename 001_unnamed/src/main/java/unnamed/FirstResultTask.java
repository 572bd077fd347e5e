package unnamed;

/**
 * Records the first (hot) of the two comment loads in the reporter, which reports once both have ended.
 */
public class FirstResultTask implements LoadCallback {
    public final ResultReporter reporter;

    public FirstResultTask(ResultReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onSuccess(CommentPage result) {
        reporter.firstResult = result;
        reporter.firstStatus = ResultReporter.LoadStatus.SUCCESS;
        ResultReporter.reportIfComplete(reporter);
    }

    @Override
    public void onError(Exception ex) {
        reporter.firstResult = null;
        reporter.firstStatus = ResultReporter.LoadStatus.FAIL;
        ResultReporter.reportIfComplete(reporter);
    }
}
