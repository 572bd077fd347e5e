package unnamed;

/**
 * A checked exception for message problems that carries only a description.
 */
public class MessageException extends Exception {
    /**
     * Constructs the Exception with a short description of the problem.
     *
     * @param message The detail message for this Exception
     */
    public MessageException(String message) {
        super(message);
    }
}
