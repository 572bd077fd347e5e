package unnamed;

/**
 * Where the feed items open their articles; its tab mode tells whether they are private.
 */
public interface TabModeSource {
}
