package unnamed;

/**
 * How the install dialog was closed.
 */
public enum DialogResult {
    OK_CLICKED,
    BACK_PRESSED
}
