/*
 * Checked exception that carries only a detail message, with no cause.
 */
package unnamed;

@SuppressWarnings("serial")
public final class InvalidDataException extends Exception {

    public InvalidDataException(String message) {
        super(message);
    }

}
