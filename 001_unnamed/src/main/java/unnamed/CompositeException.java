package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Several errors that happened together; the first one is the cause.
 */
public final class CompositeException extends RuntimeException {
    private final List<Throwable> exceptions;

    public CompositeException(Throwable... errors) {
        super(errors.length + " exceptions occurred", errors.length > 0 ? errors[0] : null);
        List<Throwable> list = new ArrayList<>();
        for (Throwable error : errors) {
            if (error instanceof CompositeException) {
                list.addAll(((CompositeException) error).getExceptions());
            } else {
                list.add(error != null ? error : new NullPointerException("Throwable was null!"));
            }
        }
        this.exceptions = Collections.unmodifiableList(list);
        for (int i = 1; i < list.size(); i++) {
            addSuppressed(list.get(i));
        }
    }

    public List<Throwable> getExceptions() {
        return exceptions;
    }
}
