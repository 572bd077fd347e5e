package unnamed;

/**
 * Told about the work done at startup, such as preference migrations; the migrations pass none.
 */
public interface StartupReporter {
}
