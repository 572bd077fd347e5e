package unnamed;

/**
 * A bookmark read from the bookmark store of an older version, to be moved to the current one.
 */
public class LegacyBookmark {
    public final String url;
    public final String title;
    public final String icon;

    public LegacyBookmark(String url, String title, String icon) {
        this.url = url;
        this.title = title;
        this.icon = icon;
    }
}
