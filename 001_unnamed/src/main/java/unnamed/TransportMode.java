package unnamed;

/**
 * How the Dispatcher sends one request: through the turbo proxy, straight to the server, through
 * the OBSP server, or not at all when the request accepts none of them.
 */
public enum TransportMode {
    PROXY,
    DIRECT,
    OBSP,
    NONE;
}
