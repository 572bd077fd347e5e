package unnamed;

/**
 * Signals that a component requires an interface no singleton component provides.
 */
public class MissingDependencyException extends AppRuntimeException {
    public MissingDependencyException(String message) {
        super(message);
    }
}
