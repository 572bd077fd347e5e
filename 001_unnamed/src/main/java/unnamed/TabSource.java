package unnamed;

/**
 * Holds the tab whose URL is read on the main thread.
 */
public class TabSource {
    public BrowserTab tab;
}
