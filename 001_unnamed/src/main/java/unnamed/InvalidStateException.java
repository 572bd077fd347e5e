package unnamed;

/**
 * Checked exception type that declares no fields or messages of its own.
 */
public final class InvalidStateException extends Exception {
    public InvalidStateException(int i) {
    }
}
