package unnamed;

/**
 * Holds the reader web view as the target that ReaderBridge calls back into.
 */
public class DelegateHolder2 implements ReaderBridge.Delegate {

    public final ReaderWebView delegate;

    public DelegateHolder2(ReaderWebView readerWebView) {
        this.delegate = readerWebView;
    }
}
