package unnamed;

/**
 * An entry of an old store that could not be added to its model; the import fails.
 */
public class ImportException extends RuntimeException {
    public ImportException(String message) {
        super(message);
    }
}
