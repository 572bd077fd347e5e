/*
 * Wraps one BrowserTab in a final field set at construction, with no behaviour.
 */
package unnamed;

public class DelegateHolder {
    public final BrowserTab tab;

    public DelegateHolder(BrowserTab tab) {
        this.tab = tab;
    }
}
