package unnamed;

/**
 * A URL matched against the search engines' URL templates: the engine that made it and the query
 * it searched for, or neither when no engine matched.
 */
public class SearchMatch {
    public final String url;
    public final String query;
    public final SearchEngine engine;

    public SearchMatch(String url) {
        this(url, null, null);
    }

    public SearchMatch(String url, String query, SearchEngine engine) {
        this.url = url;
        this.query = query;
        this.engine = engine;
    }
}
