package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Collects the errors of a stream's sources into one until it is terminated.
 */
public final class ErrorCollector extends AtomicReference<Throwable> {

    static final Throwable TERMINATED = new Throwable("No further exceptions");

    /** Adds the error; false once terminated. */
    public boolean addError(Throwable error) {
        for (;;) {
            Throwable current = get();
            if (current == TERMINATED) {
                return false;
            }
            Throwable update = current == null ? error : new CompositeException(current, error);
            if (compareAndSet(current, update)) {
                return true;
            }
        }
    }

    /** Returns the errors collected so far and takes no more. */
    public Throwable terminate() {
        Throwable current = get();
        if (current != TERMINATED) {
            current = getAndSet(TERMINATED);
        }
        return current;
    }
}
