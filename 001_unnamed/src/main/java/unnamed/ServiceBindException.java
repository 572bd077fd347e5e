package unnamed;

/**
 * Thrown when binding to the service fails.
 */
public class ServiceBindException extends RuntimeException {
	/**
	 * Uses a fixed message; no cause is attached.
	 */
	public ServiceBindException() {
		super("Failed to bind to the service.");
	}
}
