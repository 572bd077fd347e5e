/*
 * Discards suppressed throwables: onSuppressed ignores both of its arguments.
 */
package unnamed;

public class ThrowableSuppressionHandler extends ThrowableHandler {
    @Override
    public void onSuppressed(Throwable original, Throwable suppressed) {
    }
}
