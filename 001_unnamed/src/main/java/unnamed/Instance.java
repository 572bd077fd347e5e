/*
 * Holds the single ListParser instance, created once when the class loads.
 */
package unnamed;

public final class Instance implements ListParser {

    public static final Instance INSTANCE;

    private Instance() {
    }

    static {
        Instance instance = new Instance();
        INSTANCE = instance;
    }
}
