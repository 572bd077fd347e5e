package unnamed;

/**
 * Told when a throwable is suppressed by another; does nothing by default.
 */
public class ThrowableHandler {
    public void onSuppressed(Throwable original, Throwable suppressed) {
    }
}
