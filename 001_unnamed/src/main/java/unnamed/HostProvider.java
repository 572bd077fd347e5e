package unnamed;

/**
 * A service the browser keeps for the pages of one host (the start page's controller for
 * operaui://startpage): it makes the host's pages for tabs, and is released with the browser.
 */
public interface HostProvider {
    NewsEvent createTab(android.net.Uri uri, String url, boolean selectOnStart);

    void dispose();
}
