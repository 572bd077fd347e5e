package unnamed;

/**
 * The network handler that the app sets on AppServices at start.
 */
public class NetworkHandler {
}
