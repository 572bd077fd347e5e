package unnamed;

/**
 * A feed item that stands for a page URL.
 */
public interface UrlItem {
    /** Whether the page may be loaded ahead of the user opening it. */
    boolean isPreloadable();
}
