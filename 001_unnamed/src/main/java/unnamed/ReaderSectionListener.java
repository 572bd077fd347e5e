package unnamed;

/**
 * Listens to the section below a reader-mode article for the web view that shows it.
 */
public class ReaderSectionListener {
    public final ReaderWebView readerWebView;

    public ReaderSectionListener(ReaderWebView readerWebView) {
        this.readerWebView = readerWebView;
    }
}
