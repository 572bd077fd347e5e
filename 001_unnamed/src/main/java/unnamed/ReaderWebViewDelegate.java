/*
 * Implements ReaderBridge.Delegate by keeping the ReaderWebView it was created with.
 */
package unnamed;

public class ReaderWebViewDelegate implements ReaderBridge.Delegate {

    public final ReaderWebView delegate;

    public ReaderWebViewDelegate(ReaderWebView readerWebView) {
        this.delegate = readerWebView;
    }
}
