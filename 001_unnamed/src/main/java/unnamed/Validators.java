package unnamed;

import java.util.function.Predicate;

/**
 * Checks for values read from pushed settings.
 */
public final class Validators {
    /** Accepts any value. */
    public static final Predicate<Object> ANY = value -> true;

    private Validators() {
    }
}
