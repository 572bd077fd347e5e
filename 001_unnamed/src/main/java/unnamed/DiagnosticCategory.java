package unnamed;

/**
 * The area of the app that a diagnostic log entry comes from.
 */
public enum DiagnosticCategory {
    AVRO,
    INSTALL,
    STARTUP
}
