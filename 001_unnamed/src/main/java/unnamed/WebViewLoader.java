package unnamed;

/**
 * Loads the content of cached web views.
 */
public interface WebViewLoader {
}
