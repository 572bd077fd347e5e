package unnamed;

/**
 * Checked exception carrying only a message.
 */
public final class SettingsException extends Exception {

    /**
     * Creates a new exception with the given message.
     *
     * @param message the message explaining the exception.
     */
    public SettingsException(String message) {
        super(message);
    }
}
