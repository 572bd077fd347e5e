package unnamed;

/**
 * Loader contract keyed by id. LoadListener declares no methods, so it acts only as a type marker.
 */
public interface UrlLoader {

    void load(String id, boolean ignoreCache, UrlLoader.LoadListener loadListener);

    public interface LoadListener {}
}
