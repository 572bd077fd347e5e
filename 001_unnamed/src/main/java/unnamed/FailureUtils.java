/*
 * Gathers failures into one AtomicReference until it is sealed. addFailure merges each new
 * throwable into a CompositeException with a compare-and-set loop. clearFailure takes the gathered
 * value and leaves the NO_FURTHER_EXCEPTIONS sentinel in its place, after which addFailure refuses
 * everything. The remaining helpers turn a Throwable into an Exception or an unchecked exception.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class FailureUtils {

    public static final Throwable NO_FURTHER_EXCEPTIONS = new NoFurtherExceptionsThrowable();

    /**
     * Returns an Exception as is. Any other throwable is thrown through an unchecked generic cast,
     * which is erased at runtime, so it escapes without a throws clause.
     */
    public static <E extends Throwable> Exception castOrRethrow(Throwable throwable) throws E {
        if (throwable instanceof Exception) {
            return (Exception) throwable;
        }
        throw (E) throwable;
    }

    public static final class NoFurtherExceptionsThrowable extends Throwable {
        public NoFurtherExceptionsThrowable() {
            super("No further exceptions");
        }
        /**
         * Returning this skips stack capture, so the shared sentinel carries no stack trace.
         */
        @Override
        public Throwable fillInStackTrace() {
            return this;
        }
    }
    /**
     * The first call returns whatever had gathered, possibly null, and seals the reference. Later
     * calls return the sentinel itself, which callers must tell apart from a real failure.
     */
    public static <T> Throwable clearFailure(final AtomicReference<Throwable> error) {
        final Throwable lastTerminated = error.get();
        if(lastTerminated != NO_FURTHER_EXCEPTIONS) {
            return error.getAndSet(NO_FURTHER_EXCEPTIONS);
        }
        return lastTerminated;
    }
    public static <T> boolean addFailure(final AtomicReference<Throwable> error , Throwable tail) {
        // Retries whenever another thread changed the value between the get and the
        // compare-and-set.
        for(;;) {
            final Throwable current = error.get();
            if(current == NO_FURTHER_EXCEPTIONS) {
                return false;
            }
            Throwable update;
            if(current == null) {
                update = tail;
                } else {
                // Failures nest: adding a, then b, then c gives
                // CompositeException(CompositeException(a, b), c).
                update = new CompositeException(current , tail);
            }
            if(error.compareAndSet(current , update)) {
                return true;
            }
        }
    }
    /**
     * An Error is thrown here. A RuntimeException is returned as is, and a checked throwable is
     * wrapped, so callers can write throw toUnchecked(t).
     */
    public static RuntimeException toUnchecked(Throwable throwable){
        if(throwable instanceof Error) {
            throw (Error)throwable;
        }
        if(throwable instanceof RuntimeException) {
            return (RuntimeException)(throwable);
        }

        return new RuntimeException(throwable);
    }

}
