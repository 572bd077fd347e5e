package unnamed;

/**
 * The message the entry table's size trigger raises, by which the handler knows the table is full.
 */
public final class ErrorMessages {
    public static final String message = "extended history entry limit reached";

    private ErrorMessages() {
    }
}
