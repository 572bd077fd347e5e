package unnamed;

/** Which crash reporter the app installed at start: none, or the crash server's (SOCORRO). */
public enum CrashReporterType {
    NONE,
    SOCORRO
}
