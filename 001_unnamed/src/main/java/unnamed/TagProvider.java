package unnamed;

/**
 * Names the URL scheme under which an ad page of one ad network opens in its own WebView.
 */
public class TagProvider {
    public final String tag;

    public TagProvider(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
