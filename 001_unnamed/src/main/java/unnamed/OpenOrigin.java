package unnamed;

/**
 * Where the user acted on an article, as reported with the event: in the web page of the article
 * or in the app's own feed.
 */
public enum OpenOrigin {
    WEB_PAGE("web_page"),
    NATIVE("native");

    public final String value;

    OpenOrigin(String value) {
        this.value = value;
    }
}
