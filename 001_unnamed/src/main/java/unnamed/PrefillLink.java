package unnamed;

/**
 * Text that a page asked to put in the omnibar in place of its URL, with the page and frame it
 * came from; kept with the tab's session.
 */
public class PrefillLink {
    public final String url;
    public final String frameUrl;
    public final String text;

    public PrefillLink(String url, String frameUrl, String text) {
        this.url = url;
        this.frameUrl = frameUrl;
        this.text = text;
    }

    public static PrefillLink create(String url, String frameUrl, String text) {
        return new PrefillLink(url, frameUrl, text);
    }
}
