package unnamed;

/**
 * A service the browser keeps for the pages of one host, released with the browser.
 */
public interface HostProvider {
    void dispose();
}
