package unnamed;

/**
 * Records the second (latest) of the two comment loads in the reporter, which reports once both have ended.
 */
public class SecondResultTask implements LoadCallback {
    public final ResultReporter reporter;

    public SecondResultTask(ResultReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onSuccess(CommentPage result) {
        reporter.secondResult = result;
        reporter.secondStatus = ResultReporter.LoadStatus.SUCCESS;
        ResultReporter.reportIfComplete(reporter);
    }

    @Override
    public void onError(Exception ex) {
        reporter.secondResult = null;
        reporter.secondStatus = ResultReporter.LoadStatus.FAIL;
        ResultReporter.reportIfComplete(reporter);
    }
}
