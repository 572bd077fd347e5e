package unnamed;

/**
 * Callback taking two strings.
 */
public interface StringPairCallback {
    void handle(String first, String second);
}
