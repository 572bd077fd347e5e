package unnamed;

/**
 * Where an import of bookmarks writes them.
 */
public interface ImportTarget {
}
