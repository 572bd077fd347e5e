package unnamed;

/**
 * The Turbo manager's side of its proxy: the proxy is made with it and keeps it for its life.
 */
public class TurboProxyDelegate {
}
