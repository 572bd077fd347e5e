package unnamed;

/**
 * A bookmark's URL; when it is a search engine's result page, also the query and the engine.
 */
public class BookmarkUrl {
    public final String spec;
    public final String query;
    public final SearchEngine engine;

    public BookmarkUrl(String spec) {
        this(spec, null, null);
    }

    public BookmarkUrl(String spec, String query, SearchEngine engine) {
        this.spec = spec;
        this.query = query;
        this.engine = engine;
    }

    public String getSpec() {
        return spec;
    }
}
