package unnamed;

/**
 * The module a page asks to be set up before it is built.
 */
public final class BookmarkModule {
    private BookmarkModule() {
    }

    // Nothing says what has to be set up: there is nothing to do.
    public static void ensureInitialized() {
    }
}
