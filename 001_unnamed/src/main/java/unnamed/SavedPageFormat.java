package unnamed;

/**
 * The formats of saved page files. A page saved by the Webview engine may also be stored gzipped,
 * with ".gzip" after its archive extension; prepare is called before such a name is checked.
 */
public final class SavedPageFormat {
    public static final SavedPageFormat instance = new SavedPageFormat();

    public void prepare() {
    }
}
