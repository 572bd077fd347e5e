package unnamed;

/**
 * Holds a fixed reference to one tab.
 */
public class DelegateHolder {
    public final BrowserTab delegate;

    public DelegateHolder(BrowserTab delegate) {
        this.delegate = delegate;
    }
}
