package unnamed;

/**
 * An exception that was caught and is reported under a tag naming the feature it came from.
 */
public class ReportedException extends RuntimeException {

    public ReportedException(String tag, Throwable cause) {
        super(tag, cause);
    }

    public static void report(String tag, Throwable cause) {
        ErrorReporter.report(new ReportedException(tag, cause));
    }
}
