package unnamed;

/**
 * Handles a text value.
 */
public interface TextTarget {
    void handle(String text);
}
