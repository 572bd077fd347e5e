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
    public static Uri serverUri;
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
