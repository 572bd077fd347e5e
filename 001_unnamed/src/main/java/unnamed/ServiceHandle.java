package unnamed;

/**
 * The handle that ServiceHandleProvider hands out.
 */
public class ServiceHandle {
}
