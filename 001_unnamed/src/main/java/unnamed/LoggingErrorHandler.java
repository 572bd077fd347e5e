/*
 * Overrides c to pass each throwable together with b to hn6.a, then return true.
 */
package unnamed;

public class LoggingErrorHandler extends p57<a37> {
    public LoggingErrorHandler(k37 parentContext, boolean active) {
        super(parentContext, active);
    }

    @Override
    public boolean c(Throwable error) {
        hn6.a(b, error);
        return true;
    }
}
