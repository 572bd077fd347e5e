package unnamed;

/**
 * The bridge between the reader page's script and the reader web view.
 */
public class ReaderBridge {

    /**
     * The target the bridge calls back into.
     */
    public interface Delegate {
    }
}
