package unnamed;

/**
 * An exception that records no stack trace.
 */
public class StacklessException extends Exception {
    public static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];

    @Override
    public synchronized Throwable fillInStackTrace() {
        return this;
    }
}
