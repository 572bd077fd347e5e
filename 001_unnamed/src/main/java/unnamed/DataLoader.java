package unnamed;

/**
 * Loads a value when asked, for example a map read from a content provider.
 */
public interface DataLoader {
    Object load();
}
