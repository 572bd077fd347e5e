package unnamed;

/**
 * The extended history library's resolver of entered URLs to its known sites, as its container
 * provides it.
 */
public interface UrlResolver {
}
