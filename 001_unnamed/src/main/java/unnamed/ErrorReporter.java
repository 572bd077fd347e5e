package unnamed;

import android.net.Uri;

/**
 * The settings of error reporting (where reports and the crash handler go) and the calls that
 * hand a caught error to the crash handler, {@link ErrorConverter}.
 */
public final class ErrorReporter {
    public enum Environment {
        PRODUCTION,
        TEST,
        DUMP
    }

    public static Environment environment = Environment.PRODUCTION;
    public static ReportingMode mode = ReportingMode.NONE;
    public static CrashReporterType crashReporterType = CrashReporterType.NONE;
    /**
     * System property naming the recommendation (Discover) server, e.g. "http://127.0.0.1:8080";
     * runs and tests point it at a server on this machine. Unset, RecsysConfig's own address stays.
     */
    public static final String RECSYS_SERVER_SETTING = "recsys.server";
    public static Uri serverUri = System.getProperty(RECSYS_SERVER_SETTING) == null ? null
            : Uri.parse(System.getProperty(RECSYS_SERVER_SETTING));
    public static Uri cdnUri;
    public static String userAgent;
    public static String reporterKey;

    private ErrorReporter() {
    }

    public static void report(Throwable error) {
        ErrorConverter.report(error);
    }

    public static void reportDefault(Throwable error) {
        ErrorConverter.reportDefault(error);
    }

    public static void reportError(String message) {
        report(new IllegalStateException(message));
    }

    /** Reports the given percentage of these errors, with the extra info in the message. */
    public static void report(String message, String info, int percentage) {
        ErrorConverter.reportSampled(new IllegalStateException(message + " [" + info + "]"), percentage);
    }
}
