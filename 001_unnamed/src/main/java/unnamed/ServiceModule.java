package unnamed;

/**
 * Builds the ServiceHandle that ServiceHandleProvider keeps.
 */
public final class ServiceModule extends ServiceHandle {
}
