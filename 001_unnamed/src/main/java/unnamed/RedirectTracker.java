package unnamed;

/**
 * Remembers the last navigation that a page started by itself (a redirect) and the page it left.
 */
public class RedirectTracker {
    public String url;
    public String previousUrl;

    public void onRedirect(String url, String previousUrl) {
        this.url = url;
        this.previousUrl = previousUrl;
    }
}
