package unnamed;

/** Whether caught errors are sent to the crash server (SOCORRO) or dropped. */
public enum ReportingMode {
    NONE,
    SOCORRO
}
